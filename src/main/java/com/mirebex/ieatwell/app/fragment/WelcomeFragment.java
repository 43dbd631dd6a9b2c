/*
 * Builds one page of the welcome slider, choosing its slide layout from slidePosition, which the
 * creator sets before the view is made, and from a firstSlide value given by
 * AppHelpers.selectIfRtl. The third slide and its underlined start button both call openMain on
 * the host. onAttach requires the host to implement OnFragmentInteractionListener.
 */
package com.mirebex.ieatwell.app.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirebex.ieatwell.app.Activity.Welcome;
import com.mirebex.ieatwell.app.R;
import com.mirebex.ieatwell.app.Util.AppHelpers;

public final class WelcomeFragment extends Fragment {	
	private OnFragmentInteractionListener listener;
	/**
	 * Read only in onCreateView, so it must be assigned before the view is created; left at 0 it
	 * matches slide 1 when firstSlide is 0.
	 */
	public int slidePosition = 0;
    public Display display;
    private int firstSlide = 0;

    public WelcomeFragment() {
		// Required empty public constructor
	}
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.firstSlide = AppHelpers.selectIfRtl(getActivity(),2);

        final View view;
        // Slides are matched by distance from firstSlide. With firstSlide 0, positions 0, 1 and 2
        // give slides 1, 2 and 3. With firstSlide 2 they give slides 3, 2 and 1.
        if(this.slidePosition == Math.abs(this.firstSlide + 0)) {
        	view = inflater.inflate(R.layout.welcome_slide1, container, false);

        }else if(slidePosition == Math.abs(this.firstSlide - 1)) {
        	view = inflater.inflate(R.layout.welcome_slide2, container, false);

        }else if(slidePosition == Math.abs(this.firstSlide - 2)) {
        	view = inflater.inflate(R.layout.welcome_slide3, container, false);
        	// The host is cast to Welcome here, which is a stricter requirement than the interface
        	// checked in onAttach; a different host throws ClassCastException on tap.
        	view.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					((Welcome) getActivity()).openMain();
				}
			});
        	TextView startButton = (TextView)view.findViewById(R.id.start_button);
	        // ORing keeps the existing paint flags and only adds underlining.
	        startButton.setPaintFlags(startButton.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
	        startButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					((Welcome) getActivity()).openMain();
				}
			});
        	
        }else {
        	// A position that matches no slide, such as 5, falls back to the first layout.
        	view = inflater.inflate(R.layout.welcome_slide1, container, false);
        }
        return view;
    }
	@Override
	public final void onDestroy() {
		Runtime.getRuntime().gc();
		super.onDestroy();
	}
    
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails at attach with a message naming the activity,
            // rather than later.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the activity it was attached to.
        listener = null;
    }

    public interface OnFragmentInteractionListener {
    }

}
