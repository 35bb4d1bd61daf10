/*
 * Lets the user pick documents, presentations, spreadsheets, PDFs, archives, text files or any
 * files through a picker activity, then share the selection with another app. It also runs a
 * rewarded ad that adds to a reward count stored in preferences. Each category button starts the
 * picker with the same settings but a different suffix filter. onActivityResult replaces
 * mediaFiles and rebuilds uris as FileProvider content URIs, and the send menu item hands them to
 * prepareUri, which checks the total size before opening a chooser. The instance is retained, so
 * the selection and a pending ad callback outlive a rebuilt view. The host activity must implement
 * Listener.
 */
package com.brivono.facebook.master.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepicker.activity.FilePickerActivity;
import com.facebook.imagepicker.features.FilePickerConfig;
import com.facebook.imagepicker.model.MediaFile;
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
import com.brivono.facebook.master.adapters.FileListAdapter;
import com.brivono.facebook.master.requests.RequestState;

import java.io.File;
import java.util.ArrayList;

public class ToolsFragment extends Fragment {
    /**
     * Request code shared by every picker button; onActivityResult reacts only to this code
     * together with RESULT_OK.
     */
    private static final int FILE_REQUEST_CODE = 1;

    private Listener listener;
    /**
     * The current selection. The same list object backs FileListAdapter and is given to the picker
     * as its preselection, so it is cleared and refilled in place rather than replaced.
     */
    private final ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    private FileListAdapter fileListAdapter;
    /**
     * Content URIs for mediaFiles, index for index; rebuilt whenever the selection changes.
     */
    private final ArrayList<Uri> uris = new ArrayList<>();

    private RewardedAd rewardedAd;
    private RewardedAdLoadCallback adLoadCallback;
    private RewardedAdCallback adCallback;
    private LinearLayout linearLayoutBonus;
    private TextView text_bonus;
    /**
     * Local copy of the count stored under RequestState.REWARDS. It is re-read from preferences
     * whenever an ad loads or a reward is earned, which replaces the starting value.
     */
    private int rewardsTotal = 10;
    /**
     * New total to store: the reward amount plus the stored count.
     */
    private int score;
    /**
     * Text of the bonus badge, made from rewardsTotal.
     */
    private String rewardAmount = "";

    public static ToolsFragment newInstance() {
        return new ToolsFragment();
    }

    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity){
            this.listener = (Listener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mediaFiles, uris and adCallback across configuration
        // changes while the view is rebuilt.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tools, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MobileAds.initialize(requireActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        RecyclerView recyclerView = view.findViewById(R.id.file_list);
        // A new adapter is made for each view but wraps the same retained list, so a rebuilt
        // screen still shows the selection.
        fileListAdapter = new FileListAdapter(mediaFiles);
        recyclerView.setAdapter(fileListAdapter);

        View button_word = view.findViewById(R.id.layout_word);
        button_word.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                // Picker settings are the same for every button: permission check, current
                // selection preselected, hidden files and paths matching the ignore pattern
                // skipped, at most 10 picks, and a start at the external storage root. Only the
                // suffix filter differs; here it is doc and docx.
                intent.putExtra("CONFIGS", new FilePickerConfig.Builder()
                    .setCheckPermission(true)
                    .setSelectedMediaFiles(mediaFiles)
                    .setIgnoreHiddenFile(true)
                    .setShowFiles(true)
                    .setIgnorePaths(".*WhatsApp.*")
                    .setSuffixes("doc", "docx").setMaxSelection(10)
                    .setRootPath(Environment.getExternalStorageDirectory().getPath()).build());
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        });

        View button_powerpoint = view.findViewById(R.id.layout_powerpoint);
        button_powerpoint.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                intent.putExtra("CONFIGS", new FilePickerConfig.Builder()
                    .setCheckPermission(true)
                    .setSelectedMediaFiles(mediaFiles)
                    .setIgnoreHiddenFile(true)
                    .setShowFiles(true)
                    .setIgnorePaths(".*WhatsApp.*")
                    .setSuffixes("ppt", "pptx").setMaxSelection(10)
                    .setRootPath(Environment.getExternalStorageDirectory().getPath()).build());
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        });

        View button_excel = view.findViewById(R.id.layout_excel);
        button_excel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                intent.putExtra("CONFIGS", new FilePickerConfig.Builder()
                    .setCheckPermission(true)
                    .setSelectedMediaFiles(mediaFiles)
                    .setIgnoreHiddenFile(true)
                    .setShowFiles(true)
                    .setIgnorePaths(".*WhatsApp.*")
                    .setSuffixes("xls","xlsx").setMaxSelection(10)
                    .setRootPath(Environment.getExternalStorageDirectory().getPath()).build());
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        });

        View button_pdf = view.findViewById(R.id.layout_adobe);
        button_pdf.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                intent.putExtra("CONFIGS", new FilePickerConfig.Builder()
                    .setCheckPermission(true)
                    .setSelectedMediaFiles(mediaFiles)
                    .setIgnoreHiddenFile(true)
                    .setShowFiles(true)
                    .setIgnorePaths(".*WhatsApp.*")
                    .setSuffixes("pdf").setMaxSelection(10)
                    .setRootPath(Environment.getExternalStorageDirectory().getPath()).build());
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        });

        // Archives accept five suffixes; the other settings match the other buttons.
        View button_zip = view.findViewById(R.id.layout_zip);
        button_zip.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                intent.putExtra("CONFIGS", new FilePickerConfig.Builder()
                    .setCheckPermission(true)
                    .setSelectedMediaFiles(mediaFiles)
                    .setIgnoreHiddenFile(true)
                    .setShowFiles(true)
                    .setIgnorePaths(".*WhatsApp.*")
                    .setSuffixes("zip","tar","gz","rar","7z")
                    .setMaxSelection(10)
                    .setRootPath(Environment.getExternalStorageDirectory().getPath()).build());
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        });

        View button_text = view.findViewById(R.id.layout_text);
        button_text.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                intent.putExtra("CONFIGS", new FilePickerConfig.Builder()
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(mediaFiles)
                        .setIgnoreHiddenFile(true)
                        .setShowFiles(true)
                        .setIgnorePaths(".*WhatsApp.*")
                        .setSuffixes("txt").setMaxSelection(10)
                        .setRootPath(Environment.getExternalStorageDirectory().getPath()).build());
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        });

        View button_other = view.findViewById(R.id.layout_all);
        button_other.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                // No suffix filter here, so files of any type can be picked.
                intent.putExtra("CONFIGS", new FilePickerConfig.Builder()
                    .setCheckPermission(true)
                    .setSelectedMediaFiles(mediaFiles)
                    .setIgnoreHiddenFile(true)
                    .setShowFiles(true)
                    .setIgnorePaths(".*WhatsApp.*")
                    .setMaxSelection(10)
                    .setRootPath(Environment.getExternalStorageDirectory().getPath()).build());
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        });

        View button_escape = view.findViewById(R.id.layout_escape);
        button_escape.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The host decides where to go back to.
                listener.onGoBack();
            }
        });

        // A new rewarded ad, with its server-side verification user id, is made for every new
        // view.
        rewardedAd = new RewardedAd(requireActivity(),
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        ServerSideVerificationOptions options =
                new ServerSideVerificationOptions.Builder().setUserId("userId").build();
        rewardedAd.setServerSideVerificationOptions(options);

        linearLayoutBonus = view.findViewById(R.id.layout_bonus_tools);
        text_bonus = view.findViewById(R.id.text_bonus_tools);

        adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // A load can complete after the user has left this screen: nothing to show then.
                if (!isAdded()) return;
                linearLayoutBonus.setVisibility(View.VISIBLE);
                // The badge shows the stored total, or stays blank when the total is 0.
                rewardsTotal = RequestState.getIntPref(requireActivity(), RequestState.REWARDS,0);
                rewardAmount = String.valueOf(rewardsTotal);

                if(rewardsTotal == 0){
                    text_bonus.setText("");
                } else {
                    text_bonus.setText(rewardAmount);
                }

                // The ad is shown once for the view that asked for it; the load that follows its
                // close only brings the badge back.
                if (adCallback != null && rewardedAd.isLoaded()) {
                    rewardedAd.show(getActivity(), adCallback);
                    adCallback = null;
                }
            }
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
            }
        };

        // Starts a load for this view; the result arrives in adLoadCallback.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        // loadAd only starts the load, so onRewardedAdLoaded shows the ad with this callback once it
        // completes. One still waiting from an earlier view is kept.
        if (adCallback == null) {
            adCallback = new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // Example: a stored 10 and a reward of 5 give score 15, which setScore writes
                    // back under RequestState.REWARDS.
                    rewardsTotal = RequestState.getIntPref(requireActivity(), RequestState.REWARDS,0);
                    score = reward.getAmount() + rewardsTotal;
                    setScore();
                    rewardAmount = String.valueOf(rewardsTotal);
                }
                @Override
                public void onRewardedAdClosed() {
                    // Closing the ad starts the next load through adLoadCallback.
                    rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
                }
                @Override
                public void onRewardedAdOpened() {
                    // The badge is hidden while the ad is on screen.
                    linearLayoutBonus.setVisibility(View.INVISIBLE);
                }
            };
        }
    }

    /**
     * Stores score as the new reward total; requireActivity throws if the fragment is no longer
     * attached.
     */
    private void setScore() {
        RequestState.setIntPref(requireActivity(), RequestState.REWARDS, score);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        // Adds the menu with the send item. This runs only after setHasOptionsMenu(true), which is
        // set once a non-empty selection comes back.
        inflater.inflate(R.menu.picker, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The send item acts only when a selection exists; otherwise the item falls through to the
        // default handling.
        if (!mediaFiles.isEmpty()) {
            if (item.getItemId() == R.id.action_send) {
                prepareUri(uris);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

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
        // With a retained instance, onDestroy runs only when the fragment is finally removed,
        // while onAttach sets the listener again for each new activity.
        this.listener = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Both lists are cleared first, so the returned list becomes the whole selection
                // rather than being appended to it.
                mediaFiles.clear();
                uris.clear();
                ArrayList<MediaFile> list = data.getParcelableArrayListExtra("MEDIA_FILES");
                mediaFiles.addAll(list);
                fileListAdapter.notifyDataSetChanged();
                if (!mediaFiles.isEmpty()) {
                    // A selection hides the bonus badge and turns on the options menu with the
                    // send item.
                    linearLayoutBonus.setVisibility(View.GONE);
                    for (int j = 0; j < mediaFiles.size(); j++) {
                        // Another app can open the file only through the app's FileProvider.
                        uris.add(FileProvider.getUriForFile(requireActivity(), RequestState.FILE_PROVIDER, new File(mediaFiles.get(j).getPath())));
                    }
                    setHasOptionsMenu(true);
                }
            }
        }
    }

    private void prepareUri(ArrayList<Uri> uris) {
        // An empty list means no selection was returned, so nothing is shared.
        if (uris.size() == 0) {
            return;
        }
        // Sum of the selected files in megabytes; refuse to share more than 25
        double sizeMB = 0;
        for (int i = 0; i < mediaFiles.size(); i++) {
            // Each file's size is added in megabytes with its fraction, so three files of
            // 1,572,864 bytes (1.5 MB each) add 4.5. The check runs inside the loop, so the toast
            // shows as soon as the running total passes 25, without adding the remaining files.
            sizeMB += mediaFiles.get(i).getSize() / 1024.0 / 1024;
            if (sizeMB > 25) {
                Toast.makeText(getActivity(), R.string.excessive, Toast.LENGTH_LONG).show();
                return;
            }
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The read flag lets the receiving app open the content URIs in EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }

    /**
     * Implemented by the host activity; onAttach casts the activity to it.
     */
    public interface Listener {
        void onGoBack();
    }
}
