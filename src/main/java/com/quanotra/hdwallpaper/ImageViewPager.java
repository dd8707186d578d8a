/*
 * An Activity that pages through the image names in the static allImageUrl list, opening at the
 * index given by the "id" extra, and lets the user save the current page's image, pass a saved
 * copy to the system "Set to:" chooser, or open the live wallpaper picker. At create it scans the
 * app's AllFile folder into the parallel fileNames and filePaths lists. The download and set
 * buttons check those lists by name and either reuse the saved file or start a DownloadImage task.
 * downloadPosition follows the selected page, and flag records that an image has been found or
 * fetched, which the live wallpaper button requires. adhandle_fb.showInterstitial() is called
 * before each button action.
 */
package com.quanotra.hdwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.quanotra.AdRequestHandler_Fb;
import com.quanotra.perallex.AdGoogle;
import com.quanotra.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageViewPager extends Activity {
    public static int gridPosition;
    ViewPager viewpager;
    /**
     * downloadPosition is the index into allImageUrl used by the download and set buttons;
     * onPageSelected keeps it equal to the visible page.
     */
    int downloadPosition, openedPosition;
    /**
     * Static, so it must be filled before this Activity starts. Each entry serves both as the
     * saved file's name and as the last segment of the download URL.
     */
    public static ArrayList<String> allImageUrl = new ArrayList<>();
    /**
     * Taken from the "TabName" extra and used as the folder segment of the download URL.
     */
    String TabName;
    ImageView downlaod, auTo;
    LottieAnimationView lottieAnimationView;
    public static AdRequestHandler_Fb adhandle_fb;
    DisplayMetrics displayMetrics;
    private int width, height;
    ImageView wallpaper;
    WallpaperManager wallpaperManager;
    Context context;

    /**
     * Reads the default display's pixel size into width and height.
     */
    public void GetScreenWidthHeight() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a fresh handler. Every showInterstitial call afterwards goes to the
        // most recent instance.
        adhandle_fb=new AdRequestHandler_Fb(this,this);
    }

    /**
     * Only when util.newads is "0" does this build a handler and call requestIntrestial_handler.
     * Otherwise the shared handler is left as it is.
     */
    public void getnewads() {
        if (util.newads.equals("0")) {
            adhandle_fb = new AdRequestHandler_Fb(this, this);
            adhandle_fb = new AdRequestHandler_Fb(ImageViewPager.this);
            adhandle_fb.requestIntrestial_handler(getApplicationContext());
        }
    }

    public boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets flag on every create, so the live wallpaper button refuses until a download or
        // lookup in this instance sets it again.
        this.flag = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_view_pager);

        lottieAnimationView = findViewById(R.id.animation_view);
        // Must run before any button can be tapped, because both click handlers decide between
        // reusing and downloading from the lists this fills.
        getFromSdcard();
        getnewads();
        // Replaces any handler made by getnewads; onResume replaces it again right after.
        adhandle_fb = new AdRequestHandler_Fb(this, this);
        GetScreenWidthHeight();
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        openedPosition = bundle.getInt("id");
        // Download and set act on this page until another page is selected.
        downloadPosition = openedPosition;
        TabName = i.getStringExtra("TabName");
        images = new ArrayList<ImageView>();

        ImagePagerAdapter imageAdapter = new ImagePagerAdapter(getApplicationContext(), allImageUrl, TabName);
        viewpager = findViewById(R.id.pager);

        viewpager.setAdapter(imageAdapter);
        viewpager.setCurrentItem(openedPosition);
        // Cleared so that Utils.imagepath only holds a path found or written during this Activity.
        Utils.imagepath = null;
        viewpager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position runs from -1 to 1 across a swipe, so pages turn between +30 and -30
                // degrees. For example, a page at position 0.5 is rotated by -15 degrees.
                page.setRotationY(position * -30);
            }
        });
        wallpaper = findViewById(R.id.wallpaper);

        auTo = findViewById(R.id.auTo);
        auTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With util.newads "1" the action runs in the AdGoogle dialog callback. Otherwise
                // the same steps run directly in the else branch.
                if (util.newads.equals("1")) {
                    AdGoogle.getInstance().showInterDialog(ImageViewPager.this, ImageViewPager.this, new AdGoogle.MyCallback() {
                        @Override
                        public void callbackCall() {
                            adhandle_fb.showInterstitial();
                            // flag turns true only once the download button finds an already saved
                            // file or storeImage receives a decoded bitmap.
                            if (flag) {
                                try {
                                    Intent intent;
                                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                                    try {
                                        // Clears the current wallpaper before the picker opens. A
                                        // failure here is only printed and the picker still opens.
                                        myWallpaperManager.clear();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    //set live wallpaper /////////////////////////////
                                    intent = new Intent();
                                    // Above API 15 the intent opens the change-live-wallpaper
                                    // screen with LiveWallpaperService preselected. Older versions
                                    // get the generic live wallpaper chooser.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                        try {
                                            // The component is built from the service class's own
                                            // package and canonical name. When the package is
                                            // null, this Activity is used as the package context
                                            // instead.
                                            String packageName = LiveWallpaperService.class.getPackage().getName();
                                            String className = LiveWallpaperService.class.getCanonicalName();
                                            if (packageName != null)
                                                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
                                            else
                                                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(ImageViewPager.this, className));
                                        } catch (Exception localException) {
                                            intent = new Intent();
                                        }
                                    } else {
                                        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                    }
                                    startActivity(intent);

                                    // set live wallpaper/////////////////////////////
                                } catch (Exception e) {
                                    // Any failure while building or starting the picker ends the
                                    // Activity.
                                    Log.e("Exce", "Exception");
                                    finish();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "first download image", 2000).show();
                            }

                        }
                    });
                } else {
                    // Same steps as the callback above, run without the AdGoogle dialog.
                    adhandle_fb.showInterstitial();
                    if (flag) {
                        try {
                            Intent intent;
                            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                            try {
                                myWallpaperManager.clear();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }

                            //set live wallpaper /////////////////////////////
                            intent = new Intent();
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                try {
                                    String packageName = LiveWallpaperService.class.getPackage().getName();
                                    String className = LiveWallpaperService.class.getCanonicalName();
                                    if (packageName != null)
                                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, className));
                                    else
                                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(ImageViewPager.this, className));
                                } catch (Exception localException) {
                                    intent = new Intent();
                                }
                            } else {
                                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            }
                            startActivity(intent);

                            // set live wallpaper/////////////////////////////
                        } catch (Exception e) {
                            Log.e("Exce", "Exception");
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "first download image", 2000).show();
                    }

                }


            }
        });
        wallpaper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adhandle_fb.showInterstitial();
                try {

                    // Must be assigned before DownloadImage is constructed, because the task
                    // copies this field at construction.
                    DownloadFileName = allImageUrl.get(downloadPosition);

                    // Lookup is by bare file name. The matching index in fileNames gives the
                    // absolute path at the same index in filePaths.
                    if (fileNames.contains(DownloadFileName)) {
                        String photoPath = null;
                        try {


                            for (int i = 0; i < fileNames.size(); i++) {
                                if (fileNames.get(i).equals(DownloadFileName)) {
                                    photoPath = filePaths.get(i);
                                    break;
                                }
                            }
                            Uri imageUri = Uri.parse(photoPath);
                            // The authority is the package name plus ".fileprovider", which has to
                            // match the FileProvider declared for the app. The File must lie under
                            // a path that provider exposes, or getUriForFile throws and the catch
                            // below only prints it.
                            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",
                                    new File(photoPath));
                            Log.e("photoURI", "" + photoURI);
                            if (photoURI != null) {
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The flags grant the app picked from the chooser access to the
                                // content URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                grantUriPermission(getPackageName(), photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(photoURI, "image/jpeg");
                                intent.putExtra("mimeType", "image/jpeg");
                                // The ATTACH_DATA chooser lets the user choose which app receives
                                // the image, such as a wallpaper setter.
                                startActivity(Intent.createChooser(intent, "Set to:"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Tells onPostExecute to open the chooser once the image is saved, so a
                        // single tap both downloads and sets.
                        setAfterDownload = true;
                        new ImageViewPager.DownloadImage().execute("http://dev.wallpaperhost.example/app/assets/android/simplegreeting/");
                    }


                } catch (Exception e) {
                    // An index that is out of range for allImageUrl, or any other error, closes
                    // the Activity.
                    finish();
                }
            }
        });
        downlaod = findViewById(R.id.downlaod);
        downlaod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                adhandle_fb.showInterstitial();
                try {

                    // The animation shows at once. It is hidden right away when the file exists,
                    // and otherwise by onPostExecute.
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    Log.e("Filenn1212", openedPosition + ":::" + downloadPosition);
                    DownloadFileName = allImageUrl.get(downloadPosition);
                    Log.e("Filenn", DownloadFileName + "");

                    // An already saved image is not fetched again. Its path goes to
                    // Utils.imagepath and flag is set, which enables the live wallpaper button.
                    if (fileNames.contains(DownloadFileName)) {
                        for (int i = 0; i < fileNames.size(); i++) {
                            if (fileNames.get(i).equals(DownloadFileName)) {
                                Utils.imagepath = filePaths.get(i);
                                break;
                            }
                        }
                        flag = true;
                        lottieAnimationView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Already Downloding", Toast.LENGTH_LONG).show();
                    } else {
                        new ImageViewPager.DownloadImage().execute("http://dev.wallpaperhost.example/app/assets/android/simplegreeting/");
                    }
                    Log.e("downloadPosition", downloadPosition + "");

                } catch (Exception e) {
                    finish();
                }
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.e("Position", i + "");

                // Keeps both buttons acting on the page now on screen rather than the one first
                // opened.
                downloadPosition = i;
                Log.e("Url image", allImageUrl.get(i) + "");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    List<ImageView> images;
    /**
     * filePaths and fileNames are parallel: the same index describes the same file. getFromSdcard
     * and onPostExecute always append to both together.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    ArrayList<String> fileNames = new ArrayList<>();
    int i;

    /**
     * Shared by both click handlers. Each DownloadImage task snapshots it in its own field of the
     * same name.
     */
    String DownloadFileName;

    File[] listFile;

    /**
     * Fills the two lists from the AllFile folder under external storage. For example, a folder
     * holding a.jpg gives fileNames ["a.jpg"] and filePaths [".../AllFile/a.jpg"]. A missing
     * folder leaves both lists empty, and errors are swallowed.
     */
    public void getFromSdcard() {
        try {
            String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/AllFile";
            File file = new File(path);
            if (file.isDirectory()) {
                listFile = file.listFiles();
                for (int i = 0; i < listFile.length; i++) {
                    filePaths.add(listFile[i].getAbsolutePath());
                    fileNames.add(listFile[i].getName());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set only by the set button. onPostExecute clears it after a failed download or after opening
     * the chooser.
     */
    boolean setAfterDownload;

    /**
     * onPreExecute and onPostExecute run on the UI thread, while doInBackground fetches the image
     * and writes it off that thread. Results reach the lists only in onPostExecute.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        // The name when the task is made, so a later tap cannot change what this task saves.
        private final String DownloadFileName = ImageViewPager.this.DownloadFileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.setAnimation("done.json");
            lottieAnimationView.loop(true);
            lottieAnimationView.playAnimation();
        }

        @Override
        protected Bitmap doInBackground(String... URL) {
            try {
                // TabName is read when the task runs on the background thread, not when it is
                // queued.
                String imageURL = "http://wallpaperhost.example/app/assets/ios/DWallpaper/" + TabName + "/" + DownloadFileName;
                Bitmap bitmap = null;
                try {
                    // Download Image from URL
                    bitmap = getBitmapFromURL(imageURL);
                    // Save Bitmap
                    storeImage(bitmap);
                    return bitmap;
                } catch (Exception e) {
                    System.out.println(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null tells onPostExecute that the download failed.
            return null;
        }

        public Bitmap getBitmapFromURL(String imageUrl) {
            try {
                URL url = new URL(imageUrl);
                // An IOException on connect or read returns null. BitmapFactory.decodeStream also
                // returns null for data it cannot decode, and both cases count as a failed
                // download.
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("URL EXCEPTION::::::::" + e);
                return null;
            }
        }

        public void storeImage(Bitmap image) {
            // A failed download saves nothing.
            if (image == null) {
                return;
            }
            // Set as soon as a bitmap exists, before the file is created or written.
            flag = true;
            File pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                Log.d("ContentValues",
                        "Error creating media file, check storage permissions: ");
                return;
            }
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // The file is written as PNG under the image's own name. The quality value has no
                // effect for PNG.
                image.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d("ContentValues", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("ContentValues", "Error accessing file: " + e.getMessage());
            }
        }

        /**
         * Builds AllFile/<name> from the task's captured name, creating the folder if needed.
         * Every call also overwrites Utils.imagepath with this path, and it is called up to three
         * times per download.
         */
        private File getOutputMediaFile() {
            String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName() + "/AllFile";
            File mediaStorageDir = new File(path);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // Null means the folder could not be made. storeImage then writes nothing.
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            // Create a media file name
            File mediaFile;
            // Uses the task's snapshot, so a page change or tap after execute cannot redirect
            // where this image is saved.
            String fileName = DownloadFileName;
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + fileName);
            Utils.imagepath = mediaFile.getAbsolutePath();
            System.out.print("medialfile naeme" + mediaFile);
            return mediaFile;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                lottieAnimationView.setVisibility(View.GONE);
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_LONG).show();
                    setAfterDownload = false;
                    return;
                }
                // Appending here lets later taps on the same image reuse the file instead of
                // downloading it again.
                fileNames.add(DownloadFileName);
                filePaths.add(getOutputMediaFile().toString());
                Toast.makeText(getApplicationContext(), "Download complete", Toast.LENGTH_LONG).show();
                // Only a download started by the set button opens the chooser. The download button
                // just saves the file.
                if (setAfterDownload) {
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",
                            getOutputMediaFile());
                    if (photoURI != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        grantUriPermission(getPackageName(), photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(photoURI, "image/jpeg");
                        intent.putExtra("mimeType", "image/jpeg");
                        startActivity(Intent.createChooser(intent, "Set to:"));
                    }
                    // Cleared so the next plain download does not open the chooser.
                    setAfterDownload = false;
                }
            } catch (Exception e) {
            }
        }
    }


}
