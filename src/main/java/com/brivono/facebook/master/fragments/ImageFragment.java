/*
 * Shows one image picked from the device or camera, shares it with another app, and offers a
 * rewarded ad whose earned amounts add up to a stored total. A pick comes back through
 * onActivityResult, which keeps the images list and mPath; the send menu item later hands mPath to
 * prepareShare. The ad flow is split in two: adLoadCallback shows the bonus badge and, once for
 * each view, the ad, while adCallback saves rewards and reloads when the ad closes. Going back and
 * opening the video screen are left to the host activity through Listener, which onAttach casts
 * the activity to.
 */
package com.brivono.facebook.master.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.imagepicker.features.ImagePicker;
import com.facebook.imagepicker.features.ReturnMode;
import com.facebook.imagepicker.model.Image;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.brivono.facebook.master.R;
import com.brivono.facebook.master.requests.RequestState;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Fragment {

    private ImageView imageView, view_img_video, view_folder_normal;
    private TextView text_img_video, text_folder_normal;
    private LinearLayout linearLayoutBonus;
    /**
     * Set from the host activity in onAttach and cleared in onDestroy; the back and video click
     * handlers call through it.
     */
    private Listener listener;
    /**
     * Path of the first image of the last non-empty pick; it stays null until such a pick arrives,
     * and prepareShare returns early while it is null.
     */
    private String mPath;
    /**
     * folderMode is the boolean the picker takes, and fMode is the two-state value the folder
     * button flips; toggleFolderAndSingle keeps them in step, and both start in single mode.
     */
    private boolean folderMode = false;
    private RequestState.FolderMode fMode = RequestState.FolderMode.SINGLE_MODE;

    private TextView text_bonus;
    /**
     * Before each use, rewardsTotal is read again from the REWARDS preference with a default of 0,
     * so the stored value drives the badge and the sum, not this starting one.
     */
    private int rewardsTotal = 10;
    private String rewardAmount = "";
    /**
     * New total to store: the earned amount plus the stored total, written by setScore.
     */
    private int score;
    private RewardedAd rewardedAd;
    private RewardedAdLoadCallback adLoadCallback;
    private RewardedAdCallback adCallback;

    /**
     * Holds the last non-empty pick; prepareShare adds up the sizes of every entry.
     */
    private ArrayList<Image> images = new ArrayList<>();

    public static ImageFragment newInstance() {
        return new ImageFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity host becomes the listener, and the cast throws if that activity does
        // not implement Listener.
        if (context instanceof Activity) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so images, mPath, fMode and a
        // pending adCallback outlive the view that is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Nothing waits for the SDK to finish starting; the ad load below is issued right away.
        MobileAds.initialize(requireActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        imageView = view.findViewById(R.id.img_fragment);
        // This screen previews images only, so the image view is shown and the video view hidden.
        imageView.setVisibility(View.VISIBLE);

        VideoView video_fragment = view.findViewById(R.id.video_fragment);
        video_fragment.setVisibility(View.GONE);

        view_img_video = view.findViewById(R.id.view_img_video);
        view_folder_normal = view.findViewById(R.id.view_folder_normal);

        text_img_video = view.findViewById(R.id.text_img_video);
        text_folder_normal = view.findViewById(R.id.text_folder_normal);

        RelativeLayout layout_back = view.findViewById(R.id.layout_beck);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGoBack();
            }
        });

        RelativeLayout layout_pick = view.findViewById(R.id.layout_pick);
        layout_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startImage();
            }
        });

        RelativeLayout layout_img_video = view.findViewById(R.id.layout_img_video);
        layout_img_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.displayVideoFragment();
            }
        });

        RelativeLayout layout_folder_normal = view.findViewById(R.id.layout_folder_normal);
        layout_folder_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFolderAndSingle();
            }
        });

        // Each new view creates a fresh RewardedAd, and its load is started with adLoadCallback
        // once that callback exists.
        rewardedAd = new RewardedAd(requireActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId("userId").build();
        rewardedAd.setServerSideVerificationOptions(options);
        linearLayoutBonus = view.findViewById(R.id.layout_bonus);
        text_bonus = view.findViewById(R.id.text_bonus);

        adLoadCallback = new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdLoaded() {
                // A load can complete after the user has left this screen: nothing to show then.
                if (!isAdded()) return;
                linearLayoutBonus.setVisibility(View.VISIBLE);
                // The badge text comes from the stored total: a total of 0 leaves it blank, and 7
                // shows "7".
                rewardsTotal = RequestState.getIntPref(requireActivity(), RequestState.REWARDS, 0);
                rewardAmount = String.valueOf(rewardsTotal);

                if (rewardsTotal == 0) { text_bonus.setText(""); }
                else { text_bonus.setText(rewardAmount); }

                // The ad is shown once for the view that asked for it; the load that follows its
                // close only brings the badge back.
                if (adCallback != null && rewardedAd.isLoaded()) {
                    rewardedAd.show(getActivity(), adCallback);
                    adCallback = null;
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {}
        };
        // Starts the first load for this view; the ad itself is shown later from
        // onRewardedAdLoaded.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        // The load completes later, so onRewardedAdLoaded shows the ad with this callback. One
        // still waiting from an earlier view is kept.
        if (adCallback == null) {

            adCallback = new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // Example: a stored 5 and a reward of 10 give a score of 15, which setScore
                    // writes back; rewardsTotal and rewardAmount keep 5 until the next load reads
                    // the preference again.
                    rewardsTotal = RequestState.getIntPref(requireActivity(), RequestState.REWARDS, 0);
                    score = reward.getAmount() + rewardsTotal;
                    setScore();
                    rewardAmount = String.valueOf(rewardsTotal);
                }

                @Override
                public void onRewardedAdClosed() {
                    // Reloads with the same load callback; adCallback is null by now, so this load
                    // only brings the badge back.
                    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                }

                @Override
                public void onRewardedAdOpened() {
                    // Hides the badge while the ad is on screen.
                    linearLayoutBonus.setVisibility(View.INVISIBLE);
                }
            };
        }

        toggleImageAndVideo();
        // Gives the folder button its single-mode look: the folder icon and its label.
        view_folder_normal.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_folder));
        text_folder_normal.setText(requireActivity().getText(R.string.folder));
    }

    /**
     * Stores score as the new REWARDS total; it is called only from onUserEarnedReward.
     */
    private void setScore() { RequestState.setIntPref(requireActivity(), RequestState.REWARDS, score); }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu holds the send action. It appears only after onActivityResult calls
        // setHasOptionsMenu(true) on a pick that returns images.
        inflater.inflate(R.menu.picker, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            // Shares the path kept from the last successful pick.
            prepareShare(mPath);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startImage() {
        // Opens the picker for one image (single, limit 1) with the camera offered and the current
        // folderMode. Request code 0 comes back to onActivityResult, which does not check it.
        ImagePicker.create(this)
                .theme(R.style.ImagePickerTheme)
                .returnMode(ReturnMode.ALL)
                .folderMode(folderMode)
                .single()
                .onlyVideo(false)
                .limit(1)
                .showCamera(true)
                .imageDirectory("Camera")
                .imageFullDirectory(Environment.getExternalStorageDirectory().getPath())
                .toolbarArrowColor(Color.WHITE)
                .toolbarFolderTitle(getResources().getString(R.string.folder))
                .toolbarImageTitle(getResources().getString(R.string.tap_to_select))
                .toolbarDoneButtonText(getResources().getString(R.string.ok))
                .start(0);
    }

    private void toggleImageAndVideo() {
        view_img_video.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_video));
        text_img_video.setText(requireActivity().getText(R.string.video));
    }

    private void toggleFolderAndSingle() {
        // Each click flips the mode, and the button then offers the other choice: in single mode
        // it offers the folder view, and in folder mode it offers the normal list.
        fMode = (fMode == RequestState.FolderMode.FOLDER_MODE ? RequestState.FolderMode.SINGLE_MODE : RequestState.FolderMode.FOLDER_MODE);

        if (fMode == RequestState.FolderMode.SINGLE_MODE) {

            folderMode = false;
            view_folder_normal.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_folder));
            text_folder_normal.setText(requireActivity().getText(R.string.folder));
        }

        if (fMode == RequestState.FolderMode.FOLDER_MODE) {

            folderMode = true;
            view_folder_normal.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_greed));
            text_folder_normal.setText(requireActivity().getText(R.string.normal));
        }
    }

    @Override
    public void onResume() { super.onResume(); }

    @Override
    public void onPause() { super.onPause(); }

    @Override
    public void onDestroy() {
        listener = null;
        super.onDestroy();
    }

    public interface Listener {
        void onGoBack();
        void displayVideoFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are read the same way whatever requestCode or resultCode comes back. A cancelled
        // pick returns no images, so the earlier pick, its preview and its size stay.
        ArrayList<Image> picked = ImagePicker.getImages(data);

        if (picked != null && !picked.isEmpty()) {
            images = picked;

            // Once an image is shown, the bonus badge is hidden.
            linearLayoutBonus.setVisibility(View.GONE);
            mPath = images.get(0).getPath();

            // Glide loads the picked path into the preview, and the request is tied to the image
            // view.
            Glide.with(imageView)
                    .load(mPath)
                    .into(imageView);

            setHasOptionsMenu(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void prepareShare(String fileName) {
        // The badge is hidden before the null check, so even a share with nothing picked hides it.
        linearLayoutBonus.setVisibility(View.GONE);
        mPath = fileName;
        if (fileName == null) return;

        // refuse to share when the picked files add up to more than 25 MB
        double sizeMB = 0;
        // The check runs inside the loop. With files of 20 MB and 6 MB it stops at the second one
        // with the toast, while exactly 25 MB still passes because the test is strictly greater.
        for (int i = 0; i < images.size(); i++) {
            // Sizes are added in megabytes with their fractions, so one file of 25.5 MB trips the
            // limit.
            sizeMB += images.get(i).getSize() / 1024.0 / 1024;
            if (sizeMB > 25) {
                Toast.makeText(getActivity(), R.string.excessive, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Another app can open the file only through the app's FileProvider, with the read grant
        // below.
        Uri uri = FileProvider.getUriForFile(requireActivity(), RequestState.FILE_PROVIDER, new File(fileName));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The stream is always sent as an image type, which matches the image-only picker.
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The system chooser, titled with send_to, lets the user pick the app that receives the
        // shared file.
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }
}
