/*
 * Picks images through two shared static lists in ImageListContent. IMAGES holds the images of the
 * folder shown in the grid, and SELECTED_IMAGES holds the chosen file paths. onCreate resets the
 * selection from the initial extra, wires up the grid and both buttons, and loads images once the
 * read permission is held or granted. loadImages turns the MediaStore rows into an all-images
 * folder plus one folder per parent directory and fills a spinner; choosing a folder copies its
 * images into IMAGES. Taps toggle paths against maxNumber, and either the submit button or a
 * successful camera shot ends the screen with the path list.
 */
package com.lordato.jhome.ui.activity.imageselector;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.lordato.jhome.R;
import com.lordato.jhome.ui.activity.BaseTitleBarActivity;
import com.lordato.jhome.util.selectimageview.FolderItem;
import com.lordato.jhome.util.selectimageview.ImageItem;
import com.lordato.jhome.util.selectimageview.ImageListContent;
import com.lordato.jhome.util.selectimageview.OnFolderRecyclerViewInteractionListener;
import com.lordato.jhome.util.selectimageview.OnImageRecyclerViewInteractionListener;
import com.lordato.jhome.util.selectimageview.utilities.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择: lists the images of the device's storage (MediaStore) by folder, lets the user pick up
 * to "selector_max_image_number" of them (files under "selector_min_image_size" bytes are left out,
 * "selector_initial_selected_list" is picked beforehand, "selector_show_camera" offers a photo) and
 * returns their file paths as the string list "selector_results" with RESULT_OK.
 */
public class ImagesSelectorActivity extends BaseTitleBarActivity implements OnImageRecyclerViewInteractionListener, OnFolderRecyclerViewInteractionListener {
    /**
     * The two request codes tell the permission answer apart from the camera result.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_CAMERA = 2;

    /**
     * maxNumber defaults to 9; a minSize of 0 bytes keeps every image that reports a size.
     */
    private int maxNumber;
    private int minSize;
    /**
     * Kept from takePhoto until onActivityResult, which checks that the camera wrote to it.
     */
    private File cameraFile;
    private Button submit;
    private ImageAdapter imageAdapter;
    /**
     * Index 0 is the all-images folder and the per-directory folders follow, so spinner positions
     * map directly to indexes here.
     */
    private final List<FolderItem> folders = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_images_selector;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitle("选择图片");
        Intent intent = getIntent();
        maxNumber = intent.getIntExtra("selector_max_image_number", 9);
        minSize = intent.getIntExtra("selector_min_image_size", 0);
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
        // The list is static and outlives a single screen, so the previous use's picks are cleared
        // before the initial ones are added.
        ImageListContent.SELECTED_IMAGES.clear();
        if (initial != null) {
            // The initial list is not capped; with 10 initial paths and a maximum of 9, every new
            // pick is refused until some are unpicked.
            ImageListContent.SELECTED_IMAGES.addAll(initial);
        }

        GridView grid = findViewById(R.id.selector_images);
        imageAdapter = new ImageAdapter();
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes IMAGES, the same list the grid adapter reads, so the tapped
                // cell and the item stay aligned.
                onImageItemInteraction(ImageListContent.IMAGES.get(position));
            }
        });
        View camera = findViewById(R.id.selector_camera);
        camera.setVisibility(intent.getBooleanExtra("selector_show_camera", false) ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        submit = findViewById(R.id.selector_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is returned, so later changes to the shared selection do not alter the
                // result.
                finishWith(new ArrayList<>(ImageListContent.SELECTED_IMAGES));
            }
        });
        // submit must be assigned before this call; it shows, for example, "确定(0/9)" when nothing
        // is picked and the maximum is 9.
        updateSubmit();

        // API 33 and above grant image access through READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Loading then waits for onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result, as when the request is interrupted, shows the toast and
        // leaves the grid empty.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            toast("没有读取图片的权限");
        }
    }

    /**
     * Reads every image of the storage, newest first, into folders; the first folder holds them all.
     */
    private void loadImages() {
        // Clearing first keeps a repeated load from duplicating folders.
        folders.clear();
        FolderItem all = new FolderItem("全部图片");
        folders.add(all);
        // Insertion order is kept, and the rows arrive newest first, so the folder holding the
        // newest image is listed first after the all-images folder.
        Map<String, FolderItem> byPath = new LinkedHashMap<>();
        // The size filter runs inside the query, with minSize passed as a string argument to the
        // ">=?" selection.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE},
                MediaStore.Images.Media.SIZE + ">=?", new String[]{String.valueOf(minSize)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path cannot be shown or returned, so they are skipped.
                if (path == null) {
                    continue;
                }
                ImageItem item = new ImageItem(path);
                all.getImages().add(item);
                // The same ImageItem goes into the all-images folder and its directory folder; for
                // a path like /sdcard/DCIM/a.jpg the key is /sdcard/DCIM.
                String folderPath = new File(path).getParent();
                FolderItem folder = byPath.get(folderPath);
                if (folder == null) {
                    folder = new FolderItem(folderPath);
                    byPath.put(folderPath, folder);
                }
                folder.getImages().add(item);
            }
            cursor.close();
        }
        folders.addAll(byPath.values());
        List<String> names = new ArrayList<>();
        for (FolderItem folder : folders) {
            // Each label is the folder path reduced by StringUtils.getLastPathSegment, followed by
            // the image count in parentheses.
            names.add(StringUtils.getLastPathSegment(folder.getPath()) + " (" + folder.getImages().size() + ")");
        }
        Spinner spinner = findViewById(R.id.selector_folders);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // Setting the adapter also makes the spinner select position 0, which refills the grid
        // with the same all-images folder that is loaded explicitly below.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onFolderItemInteraction(folders.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        onFolderItemInteraction(all);
    }

    @Override
    public void onFolderItemInteraction(FolderItem item) {
        // The selection is stored by path, not by folder, so it survives folder switches.
        ImageListContent.IMAGES.clear();
        ImageListContent.IMAGES.addAll(item.getImages());
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Picks or unpicks an image; a pick beyond the maximum is refused.
     */
    @Override
    public void onImageItemInteraction(ImageItem item) {
        // Because the check is by path, an image picked in one folder shows as checked in every
        // folder that holds it.
        if (ImageListContent.SELECTED_IMAGES.contains(item.getPath())) {
            ImageListContent.SELECTED_IMAGES.remove(item.getPath());
        } else if (ImageListContent.SELECTED_IMAGES.size() >= maxNumber) {
            toast("最多选择" + maxNumber + "张图片");
            return;
        } else {
            ImageListContent.SELECTED_IMAGES.add(item.getPath());
        }
        // The button count and the checkboxes both come from the selection, so both are refreshed.
        updateSubmit();
        imageAdapter.notifyDataSetChanged();
    }

    private void updateSubmit() {
        submit.setText("确定(" + ImageListContent.SELECTED_IMAGES.size() + "/" + maxNumber + ")");
    }

    /**
     * The photo is written to a file of the app and returned together with the images picked so far.
     */
    private void takePhoto() {
        // The photo is added on top of the current picks, so the same limit applies; below it, the
        // result holds at most maxNumber paths.
        if (ImageListContent.SELECTED_IMAGES.size() >= maxNumber) {
            toast("最多选择" + maxNumber + "张图片");
            return;
        }
        // The file is named by the current time in milliseconds inside the app's external files
        // folder.
        cameraFile = new File(getExternalFilesDir(null), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider.getUriForFile throws unless a provider with this authority, configured to
        // cover the folder, is declared for the app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile));
        // With no app able to handle the capture intent, nothing is started.
        if (intent.resolveActivity(getPackageManager()) == null) {
            toast("没有可用的相机");
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot, or one that wrote no file, leaves the screen open with the picks
        // unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            ArrayList<String> results = new ArrayList<>(ImageListContent.SELECTED_IMAGES);
            results.add(cameraFile.getAbsolutePath());
            finishWith(results);
        }
    }

    /**
     * Ends with RESULT_OK even when the list is empty.
     */
    private void finishWith(ArrayList<String> results) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selector_results", results);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ImageListContent.IMAGES.size();
        }

        @Override
        public Object getItem(int position) {
            return ImageListContent.IMAGES.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is rebound fully below: Glide loads the new image and the checkbox
            // is reset.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_images_selector, parent, false);
            }
            String path = ImageListContent.IMAGES.get(position).getPath();
            Glide.with(ImagesSelectorActivity.this).load(new File(path)).into((ImageView) convertView.findViewById(R.id.selector_image));
            ((CheckBox) convertView.findViewById(R.id.selector_check)).setChecked(ImageListContent.SELECTED_IMAGES.contains(path));
            return convertView;
        }
    }
}
