/*
 * Builds a full-screen RecyclingImageView in code and reads the URL from its arguments in
 * onCreate. Once the view exists, it asks the host's ImageFetcher to load that URL into it.
 * onDestroyView empties the view so the drawable it showed is let go.
 */
package com.priralor.app.Gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * One full-size photo of the pager. The image is loaded through the host ImageDetailActivity's
 * ImageFetcher, and a tap goes to the host when it is a View.OnClickListener.
 */
public class ImageFragment extends Fragment {
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";
    private String imageUrl;
    private ImageView imageView;

    public ImageFragment() {
    }

    /**
     * The URL goes in the arguments bundle so that a fragment the system recreates gets it back. A
     * null URL makes loadImage return without doing anything.
     */
    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the empty constructor is used directly, the URL
        // stays null and nothing loads.
        imageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new RecyclingImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load waits until onViewCreated because imageView is only set in onCreateView; with
        // any other host no image is requested.
        if (getActivity() instanceof ImageDetailActivity) {
            ((ImageDetailActivity) getActivity()).getImageFetcher().loadImage(imageUrl, imageView);
        }
        if (getActivity() instanceof View.OnClickListener) {
            imageView.setOnClickListener((View.OnClickListener) getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageView != null) {
            // Lets a recycling drawable know it is no longer shown here.
            imageView.setImageDrawable(null);
            imageView = null;
        }
    }
}
