/*
 * Shows the reward badges in a two-column grid and lets the user share any badge already earned.
 * It builds one RewardItem per entry of the rewards_days array, with days left equal to the
 * required days minus the good-day count from FoodDatabase. A tap on an item with no days left
 * saves its icon as a PNG and opens a share chooser. GridSpacingDecoration spaces the grid cells.
 * The pending_reward preference is set back to -1 on each view creation.
 */
package com.mirebex.ieatwell.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.database.FoodDatabase;
import com.mirebex.ieatwell.app.Util.RecyclerItemTouchListener;
import com.mirebex.ieatwell.app.Util.RewardAdapter;
import com.mirebex.ieatwell.app.Util.RewardItem;
import com.mirebex.ieatwell.app.Util.AppHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

public final class RewardsFragment extends Fragment {
	
	private ArrayList<RewardItem> rewards;	
    /**
     * Both icon arrays are read at the same index as rewards_days and rewards_name, so they need
     * at least as many entries as rewards_days, or the build loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] rewardIcons = {R.drawable.reward_0, R.drawable.reward_1,R.drawable.reward_2,R.drawable.reward_3,R.drawable.reward_4,R.drawable.reward_5};
    private int[] rewardColorIcons = {R.drawable.reward_0_color, R.drawable.reward_1_color,R.drawable.reward_2_color,R.drawable.reward_3_color,R.drawable.reward_4_color,R.drawable.reward_5_color};
	private RewardAdapter adapter;

	// These lines are needed to share the images to social networks
	private Uri saveBitmap(Bitmap bitmap) {
		// Stays null if the file cannot be written, and the caller still puts that result into the
		// share intent.
		Uri uri = null;
	    try {
	        // The millisecond timestamp gives each share its own file in the app's external
	        // pictures folder, and nothing here deletes older files.
	        File file =  new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
	                    "share_image_" + System.currentTimeMillis() + ".png");
	        
	        FileOutputStream out = new FileOutputStream(file);
	        // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
	        out.close();
	        uri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
		return uri;
	}

	/**
	 * Use this factory method to create a new instance of this fragment.
	 * 
	 * @return A new instance of fragment RewardsFragment.
	 */
    public static RewardsFragment newInstance() {
        RewardsFragment fragment = new RewardsFragment();
        Bundle arguments = new Bundle();

        fragment.setArguments(arguments);
        return fragment;
    }

	public RewardsFragment() {
        // Required empty public constructor
	}

	// Builds the rewards list from the number of good days
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_rewards_new, container, false);

    	rewards = new ArrayList<>();
    	RecyclerView rewardList = (RecyclerView) rootView.findViewById(R.id.rewards_recycler_view);
    	rewardList.setHasFixedSize(true);
    	rewardList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Converts 6dp to pixels for the current screen density, so at density 2.0 the spacing is
        // 12 px.
        int spacingInPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6,getResources().getDisplayMetrics()));
        rewardList.addItemDecoration(new GridSpacingDecoration(spacingInPixels));
    	rewardList.setItemAnimator(new DefaultItemAnimator());
    	rewardList.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(),
                new RecyclerItemTouchListener.OnItemTapListener() {
                    @Override
                    public void onItemTap(final int position) {
                        // The adapter is built from this same list in the same order, so the
                        // tapped position indexes the matching item.
                        RewardItem item = rewards.get(position);
                        // Zero or negative days left means the reward is earned; taps on rewards
                        // not yet reached do nothing.
                        if(item.daysLeft <= 0){
                            String text = getResources().getString(R.string.rewards_completed);
                            final Bitmap imageToShare = BitmapFactory.decodeResource(getResources(), item.iconRes);
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                            shareIntent.putExtra(Intent.EXTRA_STREAM,saveBitmap(imageToShare));
                            shareIntent.setType("image/*");
                            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
                        }
                    }
                }));

    	Resources res = getResources();
    	int[] requiredDays = res.getIntArray(R.array.rewards_days);
    	String[] rewardsNames = res.getStringArray(R.array.rewards_name);
		FoodDatabase database = new FoodDatabase(this.getActivity());
        // Stays 0 if countGoodDays throws ParseException, so every reward then shows its full
        // required days.
        int passedGoodDays = 0;
        try {
            passedGoodDays = database.countGoodDays();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for(int i=0; i<requiredDays.length; i++) {
            // With 7 required days and 10 good days passed, daysLeft is -3, which the tap handler
            // treats as completed.
            rewards.add(new RewardItem(rewardsNames[i], requiredDays[i]-passedGoodDays,rewardIcons[i], rewardColorIcons[i]));
        }
    	adapter = new RewardAdapter(this.getActivity(), rewards);
    	rewardList.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
    	// Reset the pending reward
        int pendingReward = AppHelpers.getIntPreference(getActivity(),"pending_reward");

        // Any value of 0 or more is treated as pending and reset to -1, so it is cleared only once
        // until something sets it again.
        if (pendingReward >= 0) {
            AppHelpers.putIntPreference(getActivity(), "pending_reward", -1);
            res.getStringArray(R.array.rewards_kiip_id);
            getActivity();
        }
    	return rootView;
    }
	
    // This class is needed for the adding pixels between the items in the rewards
    public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Must equal the 2 columns given to GridLayoutManager, or the column maths places gaps in
         * the wrong cells.
         */
        private int spanCount = 2;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
            includeEdge = true;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        	int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                // With spacing 12, column 0 gets left 12 and right 6, and column 1 gets left 6 and
                // right 12, so the middle gap (6+6) equals each outer edge.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets top spacing; every item gets bottom spacing, so rows are
                // one spacing apart.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    @Override
    public final void onDetach() {
    	super.onDetach();
    	rewards = null;
    	rewardIcons = null;
    }

}
