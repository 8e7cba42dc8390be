/*
 * Lets the user gather photos, videos and audio clips for an incident and hands them back to the
 * calling screen as a list of Medium items. Buttons routed through onClickListener open dialogs
 * that launch the camera, a gallery picker or the in-app MediaRecorder. onActivityResult and
 * stopAudioRecording turn each finished capture or pick into a Medium with a file name, a full
 * path and a type id: "1" for images, "2" for video, "3" for audio. Each new Medium is appended to
 * media and the adapter is refreshed; the adapter's delete callback removes entries from that same
 * list. Pressing done returns the list as the "media_files" extra with RESULT_OK.
 */
package galratra.ac.ke.nchrd_k.activities.Media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.camera.CameraModule;
import com.esafirm.imagepicker.features.camera.ImmediateCameraModule;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import galratra.ac.ke.nchrd_k.R;
import galratra.ac.ke.nchrd_k.activities.RecordIncident.RecordIncidentPager;
import galratra.ac.ke.nchrd_k.adapter.MediaListRecyclerViewAdapter;
import galratra.ac.ke.nchrd_k.models.Medium;
import galratra.ac.ke.nchrd_k.utils.DividerItemDecoration;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/***
 * This is an activity that helps a user to add multimedia content
 * to an incident being reported....
 */

public class AddMediaActivity extends AppCompatActivity implements MediaListRecyclerViewAdapter.MediaListListener {
    /**
     * The activity itself, used wherever a Context is needed for toasts, dialogs and the
     * FileProvider.
     */
    private Context context = AddMediaActivity.this;
    private String[] images = new String[5];
    /**
     * Set by the camera launchers only to check that a target path could be built before the
     * capture intent is started.
     */
    private File file = null;
    private String TAG = AddMediaActivity.class.getSimpleName();
    /**
     * Shared by the camera launchers and the done handler; each assigns a fresh Intent before
     * using it.
     */
    private Intent intent;
    /**
     * Last path produced anywhere in the class: the create*File helpers, the result branches and
     * startAudioRecording all write it. stopAudioRecording reads it to name the clip, so it must
     * still hold the recorder's output path when recording stops.
     */
    private String filePath;
    /**
     * Content URIs given to the camera apps as EXTRA_OUTPUT. They are kept in fields because
     * onActivityResult reads them back to name the stored file.
     */
    private Uri photoURI, videoURI;
    //Add multimedia object
    private Medium medium;
    /**
     * Created lazily by getCameraModule and reused afterwards.
     */
    private CameraModule cameraModule;
    /**
     * Images last returned by the multi-image picker; start() passes them back as origin so
     * earlier picks stay selected.
     */
    private ArrayList<Image> multiple_images = new ArrayList<>();
    //Request Codes for multimedia
    final static private int REQUEST_IMAGE_CAPTURE = 100;
    /**
     * Each request code must differ from the others and from RC_CODE_PICKER, because
     * onActivityResult tests the same requestCode against each of them in turn.
     */
    final static private int REQUEST_TAKE_GALLERY_IMAGE = 101, REQUEST_TAKE_MULTIPLE_GALLERY_IMAGES = 102;
    final static private int REQUEST_VIDEO_CAPTURE = 200;
    final static private int REQUEST_TAKE_GALLERY_VIDEO = 201;
    final static private int REQUEST_AUDIO_CAPTURE = 300;
    final static private int REQUEST_TAKE_GALLERY_AUDIO = 301;
    //View Utilities
    private TextView add_recording;
    //Media recorder
    private MediaRecorder mediaRecorder;
    /**
     * True from a successful recorder start until stopAudioRecording. It decides whether the
     * recording button stops or offers to start, whether done asks to stop first, and whether
     * onDestroy stops the recorder.
     */
    private boolean isRecording = false;
    //Recycler view and adapter for media preview
    private RecyclerView recyclerView;
    /**
     * Built over the media list itself, so every change to media must be followed by
     * notifyDataSetChanged for the preview to match.
     */
    MediaListRecyclerViewAdapter mAdapter;
    /**
     * Counts the camera photos of this screen's incident, so each incident starts again at 0. The
     * camera result raises it, deleting a type "1" item lowers it, and the camera paths stop at 5.
     */
    private int imageCount = 0;
    /**
     * The Medium items collected so far, in the order added; the adapter shows them and done
     * returns them.
     */
    private ArrayList<Medium> media;
    /**
     * Request code under which start() opens the multi-image picker.
     */
    private static final int  RC_CODE_PICKER = 2000;

    /**
     * Builds a path in a folder named after the app, under the public music directory: app name, a
     * dash, the current time as dd-MM-yyyy_HHmmss, then .aac. The path is also stored in filePath,
     * and the File is only named, not created on disk. If the folder can't be made, the error is
     * logged and toasted, but the path is still returned. Two calls within the same second give
     * the same name.
     */
    private File createAudioFile() throws IOException {
        File mediaStorageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e(TAG, getResources().getString(R.string.failed_directory));
                Toasty.custom(context, getResources().getString(R.string.failed_directory), R.drawable.ic_error_outline_white_24dp, this.getResources().getColor(R.color.red), 30000, true, true).show();

            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HHmmss").format(new Date());
        filePath = mediaStorageDir.getPath() + File.separator + getResources().getString(R.string.app_name) + "-" + timeStamp + ".aac";
        return new File(filePath);
    }

    /**
     * Same naming scheme as createAudioFile, but under the public pictures directory and ending in
     * .png.
     */
    private File createImageFile() throws IOException {
        File mediaStorageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e(TAG, getResources().getString(R.string.failed_directory));
                Toasty.custom(context, getResources().getString(R.string.failed_directory), R.drawable.ic_error_outline_white_24dp, this.getResources().getColor(R.color.red), 30000, true, true).show();

            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HHmmss").format(new Date());
        filePath = mediaStorageDir.getPath() + File.separator + getResources().getString(R.string.app_name) + "-" + timeStamp + ".png";
        return new File(filePath);
    }



    /**
     * Create file where the video will be stored
     *
     * @return the file for the video
     * @throws IOException
     */
    private File createVideoFile() throws IOException {
        // Same scheme as the audio file, under the public movies directory with an .mp4 ending.
        File mediaStorageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), getResources().getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e(TAG, getResources().getString(R.string.failed_directory));
                Toasty.custom(context, getResources().getString(R.string.failed_directory), R.drawable.ic_error_outline_white_24dp, this.getResources().getColor(R.color.red), 30000, true, true).show();

            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HHmmss").format(new Date());
        filePath = mediaStorageDir.getPath() + File.separator + getResources().getString(R.string.app_name) + "-" + timeStamp + ".mp4";
        return new File(filePath);
    }


    /**
     * Creates the ImmediateCameraModule on first call and caches it. The cast holds because this
     * method is the only place cameraModule is assigned.
     */
    private ImmediateCameraModule getCameraModule() {
        if (cameraModule == null) {
            cameraModule = new ImmediateCameraModule();
        }

        return (ImmediateCameraModule) cameraModule;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the app's secondary dex files for this context before anything else runs, as
        // the multidex support library requires.
        MultiDex.install(this);
    }

    // Maximum allowed images is 5
    public void checkIfMoreImgNeeded() {
        // Runs after each camera photo. Below 5 photos it asks whether to take another and, on
        // yes, opens the camera again; at 5 it shows the limit toast instead. For example, after
        // the fifth photo imageCount is 5, so only the toast appears.
        if(imageCount < 5){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(getResources().getString(R.string.add_more_pics))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            takePicture();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            // Create the AlertDialog object and show it
            builder.create();
            // show() builds its own dialog, so the result of create() above is not kept.
            builder.show();

        }else{
            Toasty.custom(context, getResources().getString(R.string.max_pics_limit), R.drawable.ic_error_outline_white_24dp, context.getResources().getColor(R.color.red), 30000, true, true).show();

        }


    }
    /**
     * Handles result of request to add media
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result code other than OK or CANCELED ends in the error toast. The blocks below are
        // separate ifs, but each tests a different requestCode, so at most one of them runs.
        if (resultCode == RESULT_OK) {
                medium = new Medium();
            // The camera wrote into photoURI. The stored path is rebuilt as the public pictures
            // folder plus the URI's last path segment: a URI path ending in /name.png gives media
            // "name.png" and path <pictures>/<app name>/name.png.
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                Log.d("IMAGE FILE PATH > ", photoURI.toString());
                filePath = photoURI.toString();
                Uri pictureFile = Uri.parse(filePath);
                Log.d("IMAGE FILE PATH > ", pictureFile.getPath());
                File mediaStorageDir = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
                Log.d(TAG, "Thiis is the path to storage " + mediaStorageDir+"/"+pictureFile.getPath().substring(pictureFile.getPath().lastIndexOf("/") + 1));
                medium = new Medium();
                medium.setMedia(pictureFile.getPath().substring(pictureFile.getPath().lastIndexOf("/") + 1));
                medium.setPath(mediaStorageDir+ "/"+pictureFile.getPath().substring(pictureFile.getPath().lastIndexOf("/") + 1));
                medium.setMedia_type_id("1");
                media.add(medium);
                mAdapter.notifyDataSetChanged();
                Log.d("IMAGE COUNT > ", String.valueOf(imageCount));
                // The count is raised before the check so checkIfMoreImgNeeded sees this photo;
                // gallery images never raise it.
                imageCount++;
                checkIfMoreImgNeeded();

            }
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE) {
                // Resolves the picked URI to a filesystem path through the DATA column. The query
                // must return a row; an empty column is reported below. The media name is the
                // text after the last '/'.
                Uri selectedImage = intent.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                 filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                // An item with no file path, such as one kept in the cloud, can't be attached.
                if (filePath == null) {
                    Toasty.custom(context, getResources().getString(R.string.error_processing_request), R.drawable.ic_error_outline_white_24dp, this.getResources().getColor(R.color.red), 30000, true, true).show();
                } else {
                    medium = new Medium();
                    medium.setMedia(filePath.substring(filePath.lastIndexOf("/") + 1));
                    medium.setPath(filePath);
                    medium.setMedia_type_id("1");
                    media.add(medium);
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Images from the multi-picker are only logged and kept in multiple_images; they are
            // not added to media. Returning here skips the super call at the end.
            if(requestCode == RC_CODE_PICKER && intent != null){
                multiple_images = (ArrayList<Image>) ImagePicker.getImages(intent);
                Gson gson =new Gson();
                Log.d(TAG,"MULTIPLE IMAGE GALLERY PATH > "+gson.toJson(multiple_images));
                return;
            }

            // Same handling as the picker result above, but without the early return, so the super
            // call at the end still runs.
            if(requestCode == REQUEST_TAKE_MULTIPLE_GALLERY_IMAGES && intent != null){
                multiple_images = (ArrayList<Image>) ImagePicker.getImages(intent);
                Gson gson =new Gson();
                Log.d(TAG,"MULTIPLE IMAGE GALLERY PATH > "+gson.toJson(multiple_images));

            }

            // Mirrors the camera image branch using videoURI and the movies folder, tagged "2";
            // video never changes imageCount.
            if (requestCode == REQUEST_VIDEO_CAPTURE) {
                Log.d("VIDEO FILE PATH > ", videoURI.toString());
                filePath = videoURI.toString();
                Uri pictureFile = Uri.parse(filePath);
                Log.d("VIDEO FILE PATH > ", pictureFile.getPath());
                File mediaStorageDir = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), getResources().getString(R.string.app_name));
                Log.d(TAG, "Thiis is the path to storage " + mediaStorageDir+"/"+pictureFile.getPath().substring(pictureFile.getPath().lastIndexOf("/") + 1));
                medium = new Medium();
                medium.setMedia(pictureFile.getPath().substring(pictureFile.getPath().lastIndexOf("/") + 1));
                medium.setPath(mediaStorageDir+ "/"+pictureFile.getPath().substring(pictureFile.getPath().lastIndexOf("/") + 1));
                medium.setMedia_type_id("2");
                media.add(medium);
                mAdapter.notifyDataSetChanged();

            }
            // Same lookup as the gallery image branch, reading the video DATA column and tagging
            // the item "2".
            if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
                Uri selectedVideo = intent.getData();
                String[] filePathColumn = {MediaStore.Video.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedVideo,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                // As for gallery images, an item with no file path can't be attached.
                if (filePath == null) {
                    Toasty.custom(context, getResources().getString(R.string.error_processing_request), R.drawable.ic_error_outline_white_24dp, this.getResources().getColor(R.color.red), 30000, true, true).show();
                } else {
                    medium = new Medium();
                    medium.setMedia(filePath.substring(filePath.lastIndexOf("/") + 1));
                    medium.setPath(filePath);
                    medium.setMedia_type_id("2");
                    media.add(medium);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Type "3" item named after the last segment of photoURI. The second setPath overrides
            // the first, so the stored path is that URI's string.
            if (requestCode == REQUEST_AUDIO_CAPTURE) {
                Log.d("AUDIO FILE PATH > ", videoURI.toString());
                filePath = photoURI.toString();
                Uri pictureFile = Uri.parse(filePath);
                Log.d("AUDIO FILE PATH > ", pictureFile.getPath());
                File mediaStorageDir = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), getResources().getString(R.string.app_name));
                Log.d(TAG, "Thiis is the path to storage " + mediaStorageDir+"/"+pictureFile.getPath().substring(pictureFile.getPath().lastIndexOf("/") + 1));
                medium = new Medium();
                medium.setMedia(pictureFile.getPath().substring(pictureFile.getPath().lastIndexOf("/") + 1));
                medium.setPath(mediaStorageDir+ "/"+pictureFile.getPath().substring(pictureFile.getPath().lastIndexOf("/") + 1));
                medium.setPath(filePath);
                medium.setMedia_type_id("3");
                media.add(medium);
                mAdapter.notifyDataSetChanged();
            }
            // Same steps as the gallery video branch, with the same DATA column name, but the item
            // is tagged "3".
            if (requestCode == REQUEST_TAKE_GALLERY_AUDIO){
                Uri selectedVideo = intent.getData();
                String[] filePathColumn = {MediaStore.Video.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedVideo,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                // As for gallery images, an item with no file path can't be attached.
                if (filePath == null) {
                    Toasty.custom(context, getResources().getString(R.string.error_processing_request), R.drawable.ic_error_outline_white_24dp, this.getResources().getColor(R.color.red), 30000, true, true).show();
                } else {
                    medium = new Medium();
                    medium.setMedia(filePath.substring(filePath.lastIndexOf("/") + 1));
                    medium.setPath(filePath);
                    medium.setMedia_type_id("3");
                    media.add(medium);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // The user backed out of the camera or picker: a blue notice is shown and nothing is
            // added.
            Toasty.custom(context, getResources().getString(R.string.add_media_cancelled), R.drawable.ic_error_outline_white_24dp, this.getResources().getColor(R.color.blue), 30000, true, true).show();
        } else {
            Toasty.custom(context, getResources().getString(R.string.error_processing_request), R.drawable.ic_error_outline_white_24dp, this.getResources().getColor(R.color.red), 30000, true, true).show();
        }

        // Reached for every outcome except the multi-picker result, which returns early.
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Single click handler for the four buttons, told apart by view id. add_pic, add_video and
     * add_recording each offer capture or gallery through a dialog, and done returns the collected
     * list.
     */
    @SuppressLint("NewApi")
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.add_pic:
                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
                builder1.setMessage(getResources().getString(R.string.select_one))
                        .setCancelable(true).setPositiveButton(getResources().getString(R.string.take_photo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The photo limit is checked again here, before the camera opens; picking
                        // from the gallery is not limited.
                        if(imageCount<5){
                            takePicture();
                        }else{
                            Toasty.custom(context, getResources().getString(R.string.max_pics_limit), R.drawable.ic_error_outline_white_24dp, context.getResources().getColor(R.color.red), 30000, true, true).show();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.select_from_gallery), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        selectFromGALLERY("photo");
                    }
                });
                builder1.create();
                builder1.show();
                break;
            case R.id.add_video:
                android.app.AlertDialog.Builder builder3 = new android.app.AlertDialog.Builder(this);
                builder3.setMessage(getResources().getString(R.string.select_one))
                        .setCancelable(true).setPositiveButton(getResources().getString(R.string.take_video), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        recordVideo();
                    }
                }).setNegativeButton(getResources().getString(R.string.select_from_gallery), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        selectFromGALLERY("video");
                    }
                });
                builder3.create();
                builder3.show();
                break;
            case R.id.add_recording:
                Log.e(TAG, "The value for recording is >" + isRecording);
                // While recording, the same button stops the recording and restores its label
                // instead of showing the dialog.
                if (isRecording) {
                    stopAudioRecording();
                    add_recording.setText(R.string.recording);

                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.select_one))
                            .setCancelable(true).setPositiveButton(getResources().getString(R.string.take_recording), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startAudioRecording();
                        }
                    }).setNegativeButton(getResources().getString(R.string.select_from_gallery), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            selectFromGALLERY("audio");
                        }
                    });
                    builder.create();
                    builder.show();
                }
                break;
            case R.id.done:
                // Finishing while recording first asks to stop. Stopping adds the clip but stays
                // on this screen, so done has to be pressed again to return.
                if (isRecording) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AddMediaActivity.this);

                    builder.setMessage(getResources().getString(R.string.audio_recording))
                            .setCancelable(true).setPositiveButton(getResources().getString(R.string.stop_recording), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            stopAudioRecording();
                        }
                    }).setNegativeButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                } else {
                    Gson gson = new Gson();
                    Log.d(TAG,"These are the files > "+gson.toJson(media));
                    Log.d(TAG, "Heading back to tab pager");
                    intent = new Intent(context, RecordIncidentPager.class);
                    // putParcelableArrayListExtra compiles only because Medium is Parcelable.
                    // TabNumber travels as the string "2", not an int.
                    intent.putParcelableArrayListExtra("media_files", media);
                    intent.putExtra("TabNumber", "2");
                    // setResult plus finish hands the intent to whichever activity started this
                    // one for a result; the explicit RecordIncidentPager target doesn't launch
                    // anything here.
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_add_media);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was just installed as the support
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        //TextView for recording
        add_recording = (TextView) findViewById(R.id.add_recording);
        recyclerView = (RecyclerView) findViewById(R.id.rv_medialist);
        medium = new Medium();
        media = new ArrayList<Medium>();
        // The adapter gets this list and this activity as its listener, which is how delete clicks
        // arrive in onDeleteClicked.
        mAdapter = new MediaListRecyclerViewAdapter(media, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar carries no items of its own; the
        // home arrow still reaches onOptionsItemSelected.
        return true;
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen goes is stopped, which frees the microphone
        // and finishes the file.
        if (isRecording) {
            stopAudioRecording();
        }
        super.onDestroy();
    }

    @Override
    public void onDeleteClicked(int position) {
        // Any type "1" item lowers imageCount, whether it came from the camera or the gallery. For
        // example, with 5 camera photos, deleting one leaves 4 and opens the camera path again.
        if (media.get(position).getMedia_type_id().equals("1")){
            media.remove(position);
            imageCount--;
        }else{
            media.remove(position);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button, leaving without setting a
            // result list.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes video of the incidence
     */
    public void recordVideo() {
        intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the video should go
            try {
                file = createVideoFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (file != null) {
                try {
                    // The authority is the package name plus ".provider", which must match a
                    // FileProvider declared for the app. The camera app writes to this URI, and
                    // onActivityResult reads videoURI back.
                    videoURI = FileProvider.getUriForFile(context,
                            context.getApplicationContext().getPackageName() + ".provider",
                            createVideoFile());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
                    startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the system picker for the given kind through a chooser. media_type is compared by
     * reference with the literals "photo", "video" and "audio", which are exactly what
     * onClickListener passes; any other value starts nothing.
     */
    public void selectFromGALLERY(String media_type) {
        Intent i = new Intent();
        if(media_type=="photo"){
            i.setType("image/*");
            i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(i, "Select Image"), REQUEST_TAKE_GALLERY_IMAGE);
        }
        if(media_type=="video"){
            i.setType("video/*");
            i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(i, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
        }
        if(media_type=="audio"){
            i.setType("audio/*");
            i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(i, "Select Audio"), REQUEST_TAKE_GALLERY_AUDIO);
        }

    }
    /**
     * Opens the multi-select image picker: up to 10 images, with a camera tile, and
     * multiple_images pre-selected. Its result comes back under RC_CODE_PICKER.
     */
    public void start() {
        ImagePicker imagePicker = ImagePicker.create(this)
                .theme(R.style.ImagePickerTheme)
                .returnAfterFirst(false) // set whether pick or camera action should return immediate result or not. Only works in single mode for image picker
                .folderMode(false) // set folder mode (false by default)
                .folderTitle("Folder") // folder selection title
                .imageTitle("Tap to select"); // image selection title
                imagePicker.multi();
                imagePicker.limit(10)
                        .showCamera(true)
                        .imageDirectory("Camera")
                        .origin(multiple_images) // original selected images, used in multi mode
                        .start(RC_CODE_PICKER);
    }

    public void startAudioRecording() {
        // The label switches to stop before setup and is restored in the catch block if setup
        // fails.
        add_recording.setText(R.string.stop_recording);

        try {
            // String.valueOf gives the File's path, which also stays in filePath for
            // stopAudioRecording.
            filePath = String.valueOf(createAudioFile());
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then output file and
            // encoder, then prepare and start. isRecording is set only once start has succeeded.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
            Toasty.custom(context, getResources().getString(R.string.recording), R.drawable.ic_mic_white_24dp, this.getResources().getColor(R.color.blue), 30000, true, true).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing records: the label goes back, the recorder is freed and the user is told.
            add_recording.setText(R.string.recording);
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            Toasty.custom(context, getResources().getString(R.string.error_processing_request), R.drawable.ic_error_outline_white_24dp, this.getResources().getColor(R.color.red), 30000, true, true).show();
        }
    }

    /**
     * Adds the clip at filePath as a type "3" item. Callers only reach this after seeing
     * isRecording true, because mediaRecorder is null whenever nothing is recording.
     */
    public void stopAudioRecording() {
        try {
            // stop() throws a RuntimeException when no valid data was captured, for example when
            // stopped immediately after start. The recorder is then released below and nothing is
            // added, so recording ends either way.
            mediaRecorder.stop();
            // reset returns the recorder to idle before release frees it. The field is cleared so
            // the next start builds a new recorder.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            isRecording = false;
            medium = new Medium();
            medium.setMedia(filePath.substring(filePath.lastIndexOf("/") + 1));
            medium.setPath(filePath);
            medium.setMedia_type_id("3");
            media.add(medium);
            mAdapter.notifyDataSetChanged();
            Toasty.custom(context, getResources().getString(R.string.recording_saved), R.drawable.ic_mic_white_24dp, this.getResources().getColor(R.color.green), 30000, true, true).show();
            Log.d(TAG, "AUDIO FILE PATH >" + filePath);
        } catch (RuntimeException stopException) {
            mediaRecorder.release();
            mediaRecorder = null;
            isRecording = false;
            Toasty.custom(context, getResources().getString(R.string.error_processing_request), R.drawable.ic_error_outline_white_24dp, this.getResources().getColor(R.color.red), 30000, true, true).show();
        }
    }

    /**
     * Launches the camera app with a content URI for a new pictures path. The result comes back
     * under REQUEST_IMAGE_CAPTURE, where photoURI is read to name the file.
     */
    public void takePicture() {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                file = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (file != null) {
                try {
                    // Same FileProvider authority as recordVideo uses; photoURI must still hold
                    // this URI when the result arrives.
                    photoURI = FileProvider.getUriForFile(context,
                            context.getApplicationContext().getPackageName() + ".provider",
                            createImageFile());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
