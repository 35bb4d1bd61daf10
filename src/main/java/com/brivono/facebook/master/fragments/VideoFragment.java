/*
 * Lets the user pick one video, play it in a VideoView and share it through a chooser, while a
 * rewarded ad adds to a stored reward count shown on a bonus badge. onViewCreated wires the
 * buttons and starts the ad load. The load callback shows the badge and, once per view, the ad.
 * The ad callback adds earned rewards to a preference through RequestState and reloads the ad when
 * it closes. onActivityResult takes the picked video, swaps the image placeholder for the player
 * and turns on the options menu, whose send action calls prepareShareIntent with the stored path.
 */
package com.brivono.facebook.master.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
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
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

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

public class VideoFragment extends Fragment {

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    private VideoView videoView;
    private ImageView imageView;
    /**
     * Path of the picked video; it is null until onActivityResult gets a non-empty pick, and
     * prepareShareIntent returns early while it is null.
     */
    private String mPath;
    /**
     * The last non-empty pick; the share size check sums the sizes of its items.
     */
    private ArrayList<Image> images = new ArrayList<>();

    /**
     * folderMode is the flag the picker reads, and fMode is the enum that toggleFolderAndSingle
     * flips; the two start in step as false and SINGLE_MODE.
     */
    private boolean folderMode = false;
    private RequestState.FolderMode fMode = RequestState.FolderMode.SINGLE_MODE;

    private LinearLayout linearLayoutBonus;
    private RewardedAd rewardedAd;
    private RewardedAdLoadCallback adLoadCallback;
    private RewardedAdCallback adCallback;
    private TextView text_bonus;
    private int rewardsTotal = 10;
    /**
     * Total that setScore writes to the REWARDS preference.
     */
    private int score;
    private String rewardAmount = "";

    private ImageView view_img_video;
    private TextView text_img_video;
    private ImageView view_folder_normal;
    private TextView text_folder_normal;

    /**
     * Callbacks into the host activity: going back, and switching to the image screen.
     */
    public interface Listener {
        void displayImageFragment();
        void onGoBack();
    }

    /**
     * Set in onAttach when the context is an Activity, and cleared in onDestroy.
     */
    private Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            // The host activity must implement Listener; any other Activity makes this cast throw
            // ClassCastException.
            listener = (Listener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so fields such as adCallback, folderMode and mPath, across
        // configuration changes; only the view is rebuilt, so onViewCreated runs again on the same
        // object.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The completion listener is empty, so the ad load below goes ahead without waiting for
        // initialization to finish.
        MobileAds.initialize(requireActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        //*****  Top Controls  *******************************************
        videoView = view.findViewById(R.id.video_fragment);
        // The player stays hidden and the image placeholder shows until onActivityResult receives
        // a picked video.
        videoView.setVisibility(View.GONE);
        imageView = view.findViewById(R.id.img_fragment);
        imageView.setVisibility(View.VISIBLE);
        view_img_video = view.findViewById(R.id.view_img_video);
        view_folder_normal = view.findViewById(R.id.view_folder_normal);
        text_img_video = view.findViewById(R.id.text_img_video);
        text_folder_normal = view.findViewById(R.id.text_folder_normal);
        RelativeLayout main_layout_back = view.findViewById(R.id.layout_beck);
        main_layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGoBack();
            }
        });
        RelativeLayout main_layout_pick = view.findViewById(R.id.layout_pick);
        main_layout_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the video picker; the chosen video comes back in onActivityResult.
                startVideo();
            }
        });
        RelativeLayout main_layout_img_video = view.findViewById(R.id.layout_img_video);
        main_layout_img_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.displayImageFragment();
            }
        });
        RelativeLayout main_layout_folder_normal = view.findViewById(R.id.layout_folder_normal);
        main_layout_folder_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFolderAndSingle();
            }
        });

        //*****  Bonus  ****************************************
        rewardedAd = new RewardedAd(requireActivity(),
                "YOUR_REWARDED_AD_UNIT_ID");

        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setUserId("userId")
                .build();
        rewardedAd.setServerSideVerificationOptions(options);

        linearLayoutBonus = view.findViewById(R.id.layout_bonus);
        text_bonus = view.findViewById(R.id.text_bonus);

        // Runs after every completed load: the first one started below, and each one started when
        // the ad closes.
        adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // A load can complete after the user has left this screen: nothing to show then.
                if (!isAdded()) return;
                linearLayoutBonus.setVisibility(View.VISIBLE);

                // The badge shows the stored reward count and is blank when that count is 0; for
                // example, a stored 7 shows "7".
                rewardsTotal = RequestState.getIntPref(requireActivity(), RequestState.REWARDS, 0);
                rewardAmount = String.valueOf(rewardsTotal);
                if(rewardsTotal == 0) text_bonus.setText("");

                else text_bonus.setText(rewardAmount);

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

        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        // loadAd() starts an asynchronous load, so onRewardedAdLoaded shows the ad with this
        // callback once it completes. One still waiting from an earlier view is kept.
        if (adCallback == null) {
            adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    linearLayoutBonus.setVisibility(View.INVISIBLE);
                }
                @Override
                public void onRewardedAdClosed() {
                    // Loading again after a close brings the badge back through
                    // onRewardedAdLoaded. adCallback is null by then, so the new ad is not shown
                    // on its own.
                    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                }
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // Rereads the stored count instead of relying on the field, then adds the
                    // reward: a stored 3 plus an amount of 5 writes 8 to REWARDS through setScore.
                    rewardsTotal = RequestState.getIntPref(requireActivity(), RequestState.REWARDS, 0);
                    score = rewardsTotal + reward.getAmount();

                    setScore();

                    rewardAmount = String.valueOf(rewardsTotal);
                }
            };
        }

        //*****  Setting ImageFragment  *******************************

        //  1. Image fragment ON
        toggleVideoAndImage();

        //  2. Folder mode  OFF
        view_folder_normal.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_folder));
        text_folder_normal.setText(requireActivity().getText(R.string.folder));
    }

    //*****  Rewarded Video  **************************************************************
    private void setScore(){
        // Persists score as the new reward total; the next onRewardedAdLoaded reads it back for
        // the badge.
        RequestState.setIntPref(requireActivity(), RequestState.REWARDS, score);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds the picker menu, whose action_send item shares the video. The system calls this
        // only after setHasOptionsMenu(true) in onActivityResult.
        menuInflater.inflate(R.menu.picker, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            // Shares the path stored by the last pick.
            prepareShareIntent(mPath);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //***** Start Video *********************************************************************
    private void startVideo() {
        // Opens a video-only picker that takes a single item and offers the camera, using the
        // current folderMode. Request code 0 is not checked in onActivityResult.
        ImagePicker.create(this)
                .theme(R.style.ImagePickerTheme)
                .returnMode(ReturnMode.ALL)
                .folderMode(folderMode)
                .single()
                .onlyVideo(true)
                .limit(1)
                .showCamera(true)
                .imageDirectory("Camera")   // directory name for captured image  ("Camera" folder by default)
                .imageFullDirectory(Environment.getExternalStorageDirectory().getPath()) // can be full path
                .toolbarArrowColor(Color.WHITE)
                .toolbarFolderTitle(getResources().getString(R.string.folder))
                .toolbarImageTitle(getResources().getString(R.string.tap_to_select))
                .toolbarDoneButtonText(getResources().getString(R.string.ok))
                .start(0);
    }

    //*****  Changing Type Display  ************************************************************
    private void toggleVideoAndImage(){
        view_img_video.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_image));
        text_img_video.setText(requireActivity().getText(R.string.image));
    }

    private void toggleFolderAndSingle(){
        // Flips between the two modes, and the two ifs below update folderMode and the button for
        // the new mode. For example, a press from SINGLE_MODE gives FOLDER_MODE, sets folderMode
        // to true and shows the grid icon with the normal label.
        fMode = fMode == RequestState.FolderMode.FOLDER_MODE
                ? RequestState.FolderMode.SINGLE_MODE : RequestState.FolderMode.FOLDER_MODE;
        if(fMode == RequestState.FolderMode.SINGLE_MODE){
            folderMode = false;
            view_folder_normal.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_folder));
            text_folder_normal.setText(requireActivity().getText(R.string.folder));
        }
        if(fMode == RequestState.FolderMode.FOLDER_MODE) {
            folderMode = true;
            view_folder_normal.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_greed));
            text_folder_normal.setText(requireActivity().getText(R.string.normal));
        }
    }

    //******* Override Methods **************************************************************************
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Because the instance is retained, this runs only when the fragment is finally destroyed;
        // onAttach sets the listener again for a new activity.
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getImages is read for every result, including cancel; only a non-empty list replaces the
        // earlier pick and switches from the image placeholder to the video player.
        ArrayList<Image> picked = ImagePicker.getImages(data);

        if (picked != null && !picked.isEmpty()) {
            images = picked;
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);

            // The bonus badge stays hidden while a video is loaded or playing, and comes back when
            // playback completes.
            linearLayoutBonus.setVisibility(View.GONE);
            // Turns on the options menu, so the send action appears only once mPath holds a picked
            // video.
            setHasOptionsMenu(true);
            MediaController mediaController = new MediaController(getActivity());
            mediaController.setAnchorView(videoView);

            mPath = images.get(0).getPath();
            videoView.setVideoPath(mPath);

            videoView.setMediaController(mediaController);
            // Playback starts by itself once the file is prepared, and the placeholder background
            // is removed so the video frames can show.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoView.setBackground(null);
                    linearLayoutBonus.setVisibility(View.GONE);
                    videoView.requestFocus();
                    videoView.start();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // At the end the player stops, gets its placeholder background back and the
                    // badge shows again.
                    videoView.stopPlayback();
                    videoView.setBackground(requireActivity().getResources().getDrawable(R.drawable.video_surfase));
                    linearLayoutBonus.setVisibility(View.VISIBLE);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //******* Share Video Intent  ************************************************************
    private void prepareShareIntent(String url) {
        // Hides the badge before the size check, so it stays hidden even when sharing is refused.
        linearLayoutBonus.setVisibility(View.GONE);

        //*****   Check for Size Limit   **********************************************************
        mPath = url;
        if (mPath == null) return;

        // The limit is strictly greater-than: 26214400 bytes is exactly 25.0 MB and passes.
        int MAX_SIZE_MEGABYTES = 25;
        double totalSize = 0;
        for (int i = 0; i < images.size(); i++) {
            // Sizes are summed in megabytes with their fractions, so a 25.1 MB file is refused.
            totalSize += images.get(i).getSize() / 1024.0 / 1024;
            if(totalSize > MAX_SIZE_MEGABYTES) {
                Toast.makeText(getActivity(), R.string.excessive, Toast.LENGTH_LONG).show();
                return;
            }
        }

        //*****   Share Video   ******************************************************************
        File mFileOriginal = new File(url);
        // Another app can open the file only through the app's FileProvider, with the read grant
        // below.
        Uri uri = FileProvider.getUriForFile(requireActivity(), RequestState.FILE_PROVIDER, mFileOriginal);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("video/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser is shown, so the user picks the target app each time.
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }
}
