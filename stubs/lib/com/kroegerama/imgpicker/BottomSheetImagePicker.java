/*
 * Stand-in for com.kroegerama.imgpicker (not served by any registry): a bottom sheet with a
 * "Camera" and a "Gallery" button that gets one image (the camera's into a FileProvider file under
 * cache/images/, or the gallery's pick) and hands it with the request tag to the hosting activity
 * (or else the parent fragment) if it implements OnImagesSelectedListener.
 */
package com.kroegerama.imgpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class BottomSheetImagePicker extends BottomSheetDialogFragment {

    public interface OnImagesSelectedListener {
        void onImagesSelected(List<? extends Uri> uris, String tag);
    }

    private static final String AUTHORITY = "authority";
    private static final String CAMERA = "camera";
    private static final String GALLERY = "gallery";
    private static final String PEEK_HEIGHT = "peekHeight";
    private static final String REQUEST_TAG = "requestTag";
    private static final String CAMERA_URI = "cameraUri";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /** Where the camera writes its picture (kept across recreation). */
    private Uri cameraUri;

    public static class Builder {

        private final Bundle args = new Bundle();

        public Builder(String providerAuthority) {
            args.putString(AUTHORITY, providerAuthority);
        }

        public Builder cameraButton(ButtonType type) {
            args.putSerializable(CAMERA, type);
            return this;
        }

        public Builder galleryButton(ButtonType type) {
            args.putSerializable(GALLERY, type);
            return this;
        }

        /** dimenRes: a dimension resource for the sheet's peek height. */
        public Builder peekHeight(int dimenRes) {
            args.putInt(PEEK_HEIGHT, dimenRes);
            return this;
        }

        public Builder requestTag(String tag) {
            args.putString(REQUEST_TAG, tag);
            return this;
        }

        public void show(FragmentManager fragmentManager, String tag) {
            BottomSheetImagePicker picker = new BottomSheetImagePicker();
            picker.setArguments(args);
            picker.show(fragmentManager, tag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(CAMERA_URI);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        int peekHeight = requireArguments().getInt(PEEK_HEIGHT);
        if (peekHeight != 0) {
            dialog.getBehavior().setPeekHeight(getResources().getDimensionPixelSize(peekHeight));
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // This stub builds only a Camera and a Gallery button, and any button type other than None
        // gives a plain button; the library's sheet also shows a grid of the device's images to
        // pick from.
        if (requireArguments().getSerializable(CAMERA) != ButtonType.None) {
            layout.addView(button("Camera", v -> takePicture()));
        }
        if (requireArguments().getSerializable(GALLERY) != ButtonType.None) {
            layout.addView(button("Gallery", v -> pickFromGallery()));
        }
        return layout;
    }

    private Button button(String text, View.OnClickListener onClick) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }

    private void takePicture() {
        File dir = new File(requireContext().getCacheDir(), "images");
        dir.mkdirs();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        cameraUri = FileProvider.getUriForFile(requireContext(), requireArguments().getString(AUTHORITY), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = requestCode == REQUEST_CAMERA ? cameraUri : data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        OnImagesSelectedListener listener = null;
        if (getActivity() instanceof OnImagesSelectedListener) {
            listener = (OnImagesSelectedListener) getActivity();
        } else if (getParentFragment() instanceof OnImagesSelectedListener) {
            listener = (OnImagesSelectedListener) getParentFragment();
        }
        if (listener != null) {
            listener.onImagesSelected(Collections.singletonList(uri), requireArguments().getString(REQUEST_TAG));
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CAMERA_URI, cameraUri);
    }
}
