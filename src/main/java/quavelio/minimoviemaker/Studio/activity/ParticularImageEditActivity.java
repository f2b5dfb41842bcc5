/*
 * Lets the user edit one image passed in the launching intent: pick one of 19 preset color
 * effects, adjust brightness, saturation and contrast with sliders, crop and rotate, and add text
 * stickers. The image is decoded into mainImageView inside mainFrame, whose size is set to the
 * bitmap's pixel size, and stickers are added as child views of that same frame. Tool buttons in
 * onClick switch which panel is visible, using the *Hidden flags as toggle state. Tapping done
 * clears sticker edit mode and runs SaveImageTask, which checks the storage permission, draws
 * mainFrame into a bitmap, trims its transparent border and writes it as a JPEG to a temp folder.
 * If a bitmap was saved, the task then finishes with RESULT_OK.
 */
package quavelio.minimoviemaker.Studio.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import quavelio.minimoviemaker.Studio.OnEditClearListener;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.adapter.EffectAdapter;
import quavelio.minimoviemaker.Studio.sticker.OverlayView;
import quavelio.minimoviemaker.Studio.sticker.StickerView;
import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;
import quavelio.minimoviemaker.Studio.photo_video.util.FontHelper;
import quavelio.minimoviemaker.Studio.view.HorizontalListView;

public class ParticularImageEditActivity extends AppCompatActivity implements View.OnClickListener {

    private HorizontalListView effectListView;
    private EffectAdapter effectAdapter;
    /**
     * One drawable id per effect list entry. Its size sets how many positions the adapter shows,
     * and setupEffects fills it once.
     */
    private ArrayList<Integer> effectThumbs = new ArrayList<>();
    private LinearLayout effectToolLayout,textToolLayout,cropToolLayout,brightnessToolLayout,saturationToolLayout,contrastToolLayout;
    private FrameLayout mainFrame,stickerFrame;
    private ImageView mainImageView;
    /**
     * currentBitmap is the bitmap shown in mainImageView and is replaced by the cropped result
     * when crop is confirmed. savedBitmap holds the last capture and is cleared when the save
     * fails; SaveImageTask reads it to decide whether to finish.
     */
    private Bitmap currentBitmap,savedBitmap;
    private ImageData imageData;
    /**
     * Toggle state for each panel: true means hidden, so the next tap on that tool shows it. Every
     * tool case resets the flags of the panels it hides, which keeps the flags in step with what
     * is visible.
     */
    private boolean effectListHidden = true ,cropHidden = true,brightnessHidden = true,
            saturationHidden = true,contrastHidden = true;
    private LinearLayout brightnessSeekLayout,saturationSeekLayout,contrastSeekLayout,cropHeaderLayout;
    private SeekBar brightnessSeekBar,saturationSeekBar,contrastSeekBar;
    /**
     * A 4x5 color matrix in row order, shared with applyBrightness. That method rewrites only the
     * offset column of the three color rows (indices 4, 9 and 14), so the scale diagonal stays 1
     * and alpha is passed through unchanged.
     */
    public float[] colorMatrix = {
            1,0,0,0,0,
            0,1,0,0,0,
            0,0,1,0,0,
            0,0,0,1,0
    };

    /*crop*/
    private CropImageView cropImageView;
    private ImageView backCropButton,doneCropButton,rotateLeftButton,rotateRightButton;
    private LinearLayout cropLayout;
    private ImageView fitImageButton,squareCropButton,ratio34Button,ratio43Button,
    ratio916Button,ratio169Button,freeCropButton;
    private Toolbar toolbar;
    private TextView doneText;
    private LinearLayout toolsLayout;

    /**
     * The sticker currently in edit mode. selectSticker and the onSelect callback hand edit mode
     * over, so only one sticker has it at a time.
     */
    private StickerView selectedSticker;
    /**
     * Stickers added to mainFrame. onBringToFront reorders this list, and a sticker's entry is
     * removed when it is deleted.
     */
    private ArrayList<View> stickerViews;
    private OverlayView selectedOverlay;


    /**
     * Absolute path of the most recent JPEG written by saveImageInCache. It is static, so it
     * outlives this activity instance.
     */
    public static String lastCacheFilePath;
    /**
     * Turns off edit mode on the selected sticker and overlay. It runs before tool switches, on
     * touches to mainFrame and before saving, so the capture is taken with no sticker in edit
     * mode.
     */
    OnEditClearListener editClearListener = new OnEditClearListener() {

        @Override
        public void onEditClear() {
            if (selectedOverlay != null) {
                selectedOverlay.setInEdit(false);
            }
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }

        }
    };

    /**
     * Draws the view and its children, at their current laid-out size, into a new ARGB_8888
     * bitmap. Color filters on the image, stickers and transparent areas are all captured.
     * Bitmap.createBitmap throws for a zero width or height, so the view must already be laid out.
     */
    private Bitmap captureView(View v){
        Bitmap bmp =  Bitmap.createBitmap(v.getWidth(), v.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        v.draw(canvas);
        return bmp;
    }

    /**
     * Blends each channel between its luminance-weighted gray and itself; the weights 0.3086,
     * 0.6094 and 0.0820 sum to 1. A level of 1 gives the identity and 0 gives gray, while levels
     * above 1 push colors further from gray. The slider's default 150 maps to 150 / 300 = 0.5,
     * which halves saturation.
     */
    private void applySaturation(ImageView imageView ,float saturationLevel) {

        float invSat = 1f - saturationLevel;
        float R = 0.3086f * invSat;
        float G = 0.6094f * invSat;
        float B = 0.0820f * invSat;

        float[] colorTransform = {
                R + saturationLevel, G, B, 0, 0,
                R, G + saturationLevel, B, 0, 0,
                R, G, B + saturationLevel, 0, 0,
                0, 0, 0, 1, 0
        };

        // Replaces any filter already on the view, so a brightness, contrast or effect filter set
        // earlier on mainImageView is dropped.
        ColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);
        imageView.setColorFilter(colorFilter);
    }

    /**
     * Turns progress into an offset added to R, G and B: progress minus 255. The listener passes
     * the slider value + 60, so the default 150 gives 210 - 255 = -45, and slider value 195 gives
     * 0, which leaves the image unchanged.
     */
    private void applyBrightness(ImageView imageView, int progress) {
        int brightness = progress - 255;
        colorMatrix[4] = brightness;
        colorMatrix[9] = brightness;
        colorMatrix[14] = brightness;
        // A new filter is built from the shared array on every call and replaces whatever filter
        // the view had.
        ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(colorFilter);
    }

    /**
     * Turns edit mode off on the previous sticker before turning it on for this one, so at most
     * one sticker is in edit mode.
     */
    private void selectSticker(StickerView stickerView) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);

    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a .temp_image folder under FileUtils.appFolder,
     * then broadcasts a media-scan request for the new file.
     */
    private void saveImageInCache(Bitmap croppedImage) {

        Log.v("TAG", "saveImageInCache is called");
        // mkdir creates only the last level of the path; the mkdirs below also creates any missing
        // parents of the temp folder.
        if (!FileUtils.appFolder.exists()) {
            FileUtils.appFolder.mkdir();
        }

        File dir = new File(FileUtils.appFolder + "/.temp_image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names follow the yyyyMMdd_HHmmss pattern in the default locale and time zone. Two saves
        // within the same second get the same name, and the later one overwrites the earlier.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = dateFormat.format(new Date());
        String photoFile = date + ".jpg";
        File file = new File(dir, photoFile);
        String filename = "file://"+dir.getAbsolutePath()+"/"+photoFile;

        // Static and assigned before the file is written. When the save fails, savedBitmap is
        // cleared, so the editor does not report this path.
        lastCacheFilePath = dir.getAbsolutePath()+"/"+photoFile;
        Log.d("cache uri=", filename+" uri2"+lastCacheFilePath);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG stores no alpha channel, so any transparent pixels left inside the trimmed box
            // lose their transparency in the file.
            croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Asks the media scanner to index the new file so it appears in galleries.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            savedBitmap = null;
        } finally {
            // The stream is closed in finally so it is released on both the success and failure
            // paths; a failure to close is only logged.
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scales each color channel by progress + 1 and shifts it so mid gray stays fixed: offset =
     * (0.5 - 0.5 * scale) * 255. Progress 0 gives scale 1 and offset 0, the identity. The default
     * 5 gives scale 6 and offset (0.5 - 3) * 255 = -637.5, and mid gray 127.5 * 6 - 637.5 stays
     * 127.5.
     */
    private void applyContrast(ImageView mImageView,int progress) {
        float value = progress + 1;
        float o = ((-0.5f * value) + 0.5f) * 255.0f;
        float[] mag = {value, 0, 0, 0, o, 0, value, 0, 0, o, 0, 0, value, 0, o, 0, 0, 0, 1, 0};
        ColorMatrix cm = new ColorMatrix(mag);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        mImageView.setColorFilter(cf);
    }

    /**
     * Reads the intent first because loadImage needs imageData. It then binds the views and sets
     * click listeners, and only then loads the image and configures the effects, crop mode and the
     * three sliders, all of which use the views found here.
     */
    private void initViews(){

        readIntentData();

        stickerViews = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        doneText = toolbar.findViewById(R.id.tv_done);
        doneText.setOnClickListener(this);
        title.setText(getString(R.string.image_edit));
        // The title is shown in a custom TextView, so the action bar's own title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontHelper.applyFont(this,title);
        // Navigation finishes without setting a result, so the caller gets RESULT_CANCELED and the
        // edits are discarded.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mainFrame = findViewById(R.id.mainFrame);
        mainImageView = findViewById(R.id.ivMainImage);
        cropImageView = findViewById(R.id.cropImageView);
        stickerFrame = findViewById(R.id.frmSticker);
        toolsLayout = findViewById(R.id.llTools);

        cropToolLayout = findViewById(R.id.llCrop);
        cropToolLayout.setOnClickListener(this);

        effectToolLayout = findViewById(R.id.llEffect);
        effectToolLayout.setOnClickListener(this);

        textToolLayout = findViewById(R.id.llText);
        textToolLayout.setOnClickListener(this);

        brightnessToolLayout = findViewById(R.id.llBrightness);
        brightnessToolLayout.setOnClickListener(this);

        saturationToolLayout = findViewById(R.id.llSaturation);
        saturationToolLayout.setOnClickListener(this);

        contrastToolLayout = findViewById(R.id.llContrast);
        contrastToolLayout.setOnClickListener(this);

        effectListView = findViewById(R.id.hlv_effect);

        cropHeaderLayout = findViewById(R.id.llCropHeader);
        backCropButton = findViewById(R.id.icBack1);
        backCropButton.setOnClickListener(this);
        doneCropButton = findViewById(R.id.icDone1);
        doneCropButton.setOnClickListener(this);
        rotateLeftButton = findViewById(R.id.icRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = findViewById(R.id.icRotateRight);
        rotateRightButton.setOnClickListener(this);
        cropLayout = findViewById(R.id.crop_layout);
        fitImageButton = findViewById(R.id.buttonFitImage);
        fitImageButton.setOnClickListener(this);
        squareCropButton = findViewById(R.id.button1_1);
        squareCropButton.setOnClickListener(this);
        ratio34Button = findViewById(R.id.button3_4);
        ratio34Button.setOnClickListener(this);
        ratio43Button = findViewById(R.id.button4_3);
        ratio43Button.setOnClickListener(this);
        ratio916Button = findViewById(R.id.button9_16);
        ratio916Button.setOnClickListener(this);
        ratio169Button = findViewById(R.id.button16_9);
        ratio169Button.setOnClickListener(this);
        freeCropButton = findViewById(R.id.buttonFree);
        freeCropButton.setOnClickListener(this);

        brightnessSeekLayout = findViewById(R.id.ll_seek_b);
        brightnessSeekBar = findViewById(R.id.sbBrightness);

        saturationSeekLayout = findViewById(R.id.ll_seek_sat);
        saturationSeekBar= findViewById(R.id.sbSaturation);

        contrastSeekLayout = findViewById(R.id.ll_seek_con);
        contrastSeekBar= findViewById(R.id.sbContrast);

        // Receives touches on the frame that no child consumed, such as taps on the image.
        // Returning false leaves the event unconsumed; the only effect is clearing edit mode.
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editClearListener.onEditClear();
                return false;
            }
        });

        loadImage();
        setupEffects();
        setDefaultCropMode();
        setupBrightnessSeek();
        setupSaturationSeek();
        setupContrastSeek();
    }

    /**
     * getSerializableExtra returns null when the extra is absent, and then loadImage and the crop
     * tool skip decoding.
     */
    private void readIntentData(){
        imageData = (ImageData)getIntent().getSerializableExtra("imagedataobject");
    }

    /**
     * Decodes the full-size file and sizes mainFrame to the bitmap's pixel width and height, so
     * the frame, and the later capture of it, follow the image's pixel size.
     */
    private void loadImage(){
        if (imageData != null){
            currentBitmap = BitmapFactory.decodeFile(imageData.imagePath);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(),
                    currentBitmap.getHeight());
            mainFrame.setLayoutParams(layoutParams);
            mainImageView.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Fills the list and binds the adapter. Each clicked position maps to one ColorFilters call,
     * applied to both mainImageView and cropImageView so the crop view previews the same effect.
     */
    private void setupEffects(){
        // Adds 19 identical placeholder thumbnails, so positions 0 to 18 can be clicked.
        for(int i = 0; i < 19; i++){
            effectThumbs.add(R.drawable.effect_thumb);
        }
        effectAdapter = new EffectAdapter(this,effectThumbs);
        effectListView.setAdapter(effectAdapter);

        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the clicked entry and redraws the list so the selection highlight moves to
                // it.
                effectAdapter.setSelectedIndex(position);
                effectAdapter.notifyDataSetChanged();
                // The branches cover positions 0 to 18, one for each entry added above, and
                // exactly one of them runs per click.
                if (position == 0){
                    ColorFilters.applyIdentity(mainImageView);
                    ColorFilters.applyIdentity(cropImageView);
                }
                else if (position == 1){
                    ColorFilters.applyGrayscale(mainImageView);
                    ColorFilters.applyGrayscale(cropImageView);
                }
                else if (position == 2){
                    ColorFilters.applyWarmSaturation(mainImageView);
                    ColorFilters.applyWarmSaturation(cropImageView);
                }
                else if (position == 3){
                    ColorFilters.applyDreamTone(mainImageView);
                    ColorFilters.applyDreamTone(cropImageView);
                }
                else if (position == 4){
                    ColorFilters.applyHighContrast(mainImageView);
                    ColorFilters.applyHighContrast(cropImageView);
                }
                else if (position == 5 ){
                    ColorFilters.applyMediumContrast(mainImageView);
                    ColorFilters.applyMediumContrast(cropImageView);
                }
                else if (position == 6 ){
                    ColorFilters.applyBrighten(mainImageView);
                    ColorFilters.applyBrighten(cropImageView);
                }
                else if (position == 7 ){
                    ColorFilters.applyBrightenWithOffset(mainImageView);
                    ColorFilters.applyBrightenWithOffset(cropImageView);
                }
                else if (position == 8 ){
                    ColorFilters.applyDuskTone(mainImageView);
                    ColorFilters.applyDuskTone(cropImageView);
                }
                else if (position == 9 ){
                    ColorFilters.applyCoolTint(mainImageView);
                    ColorFilters.applyCoolTint(cropImageView);
                }
                else if (position == 10 ){
                    ColorFilters.applyNoir(mainImageView);
                    ColorFilters.applyNoir(cropImageView);
                }
                else if (position == 11 ){
                    ColorFilters.applyGoldTone(mainImageView);
                    ColorFilters.applyGoldTone(cropImageView);
                }
                else if (position == 12 ){
                    ColorFilters.applyWarmTone(mainImageView);
                    ColorFilters.applyWarmTone(cropImageView);
                }
                else if (position == 13 ){
                    ColorFilters.applyIceTone(mainImageView);
                    ColorFilters.applyIceTone(cropImageView);
                }
                else if (position == 14 ){
                    ColorFilters.applyFadeTone(mainImageView);
                    ColorFilters.applyFadeTone(cropImageView);
                }
                else if (position == 15 ){
                    ColorFilters.applySoftTone(mainImageView);
                    ColorFilters.applySoftTone(cropImageView);
                }
                else if (position == 16 ){
                    ColorFilters.applyPastelTone(mainImageView);
                    ColorFilters.applyPastelTone(cropImageView);
                }
                else if (position == 17 ){
                    ColorFilters.applyVividTone(mainImageView);
                    ColorFilters.applyVividTone(cropImageView);
                }
                else if (position == 18 ){
                    ColorFilters.applyMutedTone(mainImageView);
                    ColorFilters.applyMutedTone(cropImageView);
                }
            }
        });
    }

    /**
     * Selects FIT_IMAGE as the starting crop mode, matching the fit button. resetCropButtonColors
     * later resets that button's tint along with the other six.
     */
    private void setDefaultCropMode(){
        cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
    }

    /**
     * The starting value is set before the listener is attached, so no filter is applied at start
     * and the image shows unadjusted even though the slider sits at 150.
     */
    private void setupBrightnessSeek(){
        brightnessSeekBar.setProgress(150);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds 60 before applyBrightness subtracts 255, so slider value v shifts colors by
                // v - 195.
                applyBrightness(mainImageView,(progress + 60));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupSaturationSeek(){
        // Set before the listener is attached, so the 0.5 saturation this value stands for is not
        // applied until the slider moves.
        saturationSeekBar.setProgress(150);
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by 300 maps slider value 300 to saturation 1, the unchanged image, and
                // 0 to full gray.
                applySaturation(mainImageView,(progress/300f));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupContrastSeek(){
        // Set before the listener is attached, so contrast 5 (scale 6) is not applied until the
        // slider moves.
        contrastSeekBar.setProgress(5);
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider value is passed unchanged; applyContrast adds 1, so 0 is the
                // identity.
                applyContrast(mainImageView,progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particular_image_edit);
        initViews();
    }

    /**
     * Handles all tool, crop and done clicks. Each tool case hides the other panels and resets
     * their flags, then toggles its own panel, so at most one panel shows at a time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_done:
                // Edit mode is cleared before the task starts, so the frame is captured with no
                // sticker in edit mode.
                editClearListener.onEditClear();
                new SaveImageTask().execute();
                break;

            /*tools*/
            case R.id.llCrop:
                editClearListener.onEditClear();
                // Opening crop reloads the original file into cropImageView, so every crop starts
                // from the file on disk rather than from an earlier crop result.
                if (cropHidden){
                    if (imageData != null){
                        Bitmap bitmap = BitmapFactory.decodeFile(imageData.imagePath);
                        cropImageView.setImageBitmap(bitmap);
                    }
                    // Crop mode hides the toolbar and tool row and shows the crop header and ratio
                    // bar in their place.
                    toolbar.setVisibility(View.GONE);
                    cropHeaderLayout.setVisibility(View.VISIBLE);
                    cropLayout.setVisibility(View.VISIBLE);
                    cropImageView.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);
                    toolsLayout.setVisibility(View.GONE);
                    cropHidden = false;
                }
                else {
                    toolbar.setVisibility(View.VISIBLE);
                    cropHeaderLayout.setVisibility(View.GONE);
                    cropLayout.setVisibility(View.GONE);
                    cropImageView.setVisibility(View.GONE);
                    mainImageView.setVisibility(View.VISIBLE);
                    toolsLayout.setVisibility(View.VISIBLE);
                    cropHidden = true;
                }
                // Whichever way crop toggles, the effect list and all three slider panels are
                // closed.
                effectListView.setVisibility(View.GONE);
                effectListHidden = true;
                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessHidden = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationHidden = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastHidden = true;
                break;
            case R.id.llEffect:
                editClearListener.onEditClear();
                if (effectListHidden){
                    effectListView.setVisibility(View.VISIBLE);
                    effectListHidden = false;
                }
                else {
                    effectListView.setVisibility(View.GONE);
                    effectListHidden = true;
                }
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropHidden = true;
                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessHidden = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationHidden = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastHidden = true;
                break;
            case R.id.llText:
                // Text first closes every panel and crop mode, then opens AddTextActivity with
                // request code 114; onActivityResult turns its result into a sticker.
                Log.i("jj", "setImageView: "+mainImageView.getWidth()+" "+mainImageView.getHeight());
                effectListView.setVisibility(View.GONE);
                effectListHidden = true;
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropHidden = true;
                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessHidden = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationHidden = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastHidden = true;
                editClearListener.onEditClear();
                Intent fontIntent = new Intent(this,AddTextActivity.class);
                startActivityForResult(fontIntent,114);
                break;
            case R.id.llBrightness:
                // Brightness, saturation and contrast share one shape: leave crop mode, close the
                // effect list, toggle their own slider panel and close the other two.
                effectListView.setVisibility(View.GONE);
                effectListHidden = true;
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropHidden = true;
                editClearListener.onEditClear();
                if (brightnessHidden){
                    brightnessSeekLayout.setVisibility(View.VISIBLE);
                    brightnessHidden = false;
                }
                else {
                    brightnessSeekLayout.setVisibility(View.GONE);
                    brightnessHidden = true;
                }
                saturationSeekLayout.setVisibility(View.GONE);
                saturationHidden = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastHidden = true;
                break;
            case R.id.llSaturation:
                effectListView.setVisibility(View.GONE);
                effectListHidden = true;
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropHidden = true;
                editClearListener.onEditClear();
                if (saturationHidden){
                    saturationSeekLayout.setVisibility(View.VISIBLE);
                    saturationHidden = false;
                }
                else {
                    saturationSeekLayout.setVisibility(View.GONE);
                    saturationHidden = true;
                }
                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessHidden = true;
                contrastSeekLayout.setVisibility(View.GONE);
                contrastHidden = true;
                break;
            case R.id.llContrast:
                effectListView.setVisibility(View.GONE);
                effectListHidden = true;
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropHidden = true;
                editClearListener.onEditClear();
                if (contrastHidden){
                    contrastSeekLayout.setVisibility(View.VISIBLE);
                    contrastHidden = false;
                }
                else {
                    contrastSeekLayout.setVisibility(View.GONE);
                    contrastHidden = true;
                }
                brightnessSeekLayout.setVisibility(View.GONE);
                brightnessHidden = true;
                saturationSeekLayout.setVisibility(View.GONE);
                saturationHidden = true;
                break;

            /*crop*/
            case R.id.icBack1:
                // Back leaves crop mode without using the crop, so mainImageView keeps its current
                // bitmap.
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropHidden = true;
                break;
            case R.id.icDone1:
                toolbar.setVisibility(View.VISIBLE);
                cropHeaderLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                cropImageView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                toolsLayout.setVisibility(View.VISIBLE);
                cropHidden = true;
                // Replaces the displayed bitmap with the cropped region and resizes mainFrame to
                // its pixel size, so the saved capture matches the crop.
                currentBitmap = cropImageView.getCroppedBitmap();
                mainImageView.setImageResource(0);
                mainImageView.setImageBitmap(currentBitmap);
                Log.i("jj", "onClick: "+mainImageView.getWidth()+" "+mainImageView.getHeight());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(currentBitmap.getWidth(),
                        currentBitmap.getHeight());
                mainFrame.setLayoutParams(layoutParams);
                break;
            case R.id.icRotateLeft:
                // Rotation applies in the crop view; mainImageView changes only when done takes
                // the cropped bitmap.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.icRotateRight:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.buttonFitImage:
                // Each ratio button resets all seven button tints to white, tints itself with
                // buttonbackground to mark the choice, and then sets the matching crop mode.
                resetCropButtonColors();
                fitImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                        R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.button1_1:
                resetCropButtonColors();
                squareCropButton.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                        R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                resetCropButtonColors();
                ratio34Button.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                        R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                resetCropButtonColors();
                ratio43Button.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                        R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                resetCropButtonColors();
                ratio916Button.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                        R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                resetCropButtonColors();
                ratio169Button.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                        R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonFree:
                resetCropButtonColors();
                freeCropButton.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                        R.color.buttonbackground));
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;
        }
    }

    /**
     * Shows a blocking progress dialog, runs the permission check and save in doInBackground, and
     * then finishes the activity if a bitmap was saved.
     */
    private class SaveImageTask extends AsyncTask<Void,Void,Void>{

        /**
         * Created in onPreExecute and dismissed in onSaveFinished; it is not cancelable, so the
         * user cannot dismiss it while the save runs.
         */
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            // When the permission is missing, this only starts the request and returns. The save
            // then happens in a new task started from onRequestPermissionsResult.
            checkPermissionAndSave();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after doInBackground returns and closes the activity once the
            // image is saved.
            onSaveFinished(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ParticularImageEditActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }

        private void onSaveFinished(Void aVoid) {
            progressDialog.dismiss();
            // Nothing is saved while the permission is being asked for, or when the save failed.
            if (savedBitmap == null)
                return;
            setResult(RESULT_OK);
            finish();
        }
    }

    private void saveCroppedImage() {
        // Capture, trim and write, in that order: the frame is drawn at its laid-out size, fully
        // transparent margins around the content are cut off, and the result is written to the
        // temp folder.
        savedBitmap = captureView(mainFrame);
        savedBitmap = cropTransparentBounds(savedBitmap);
        saveImageInCache(savedBitmap);
    }

    /**
     * Below API 23 the storage permission is granted at install, so saving goes ahead directly.
     * From API 23, a missing permission starts a request with code 112 instead, and nothing is
     * saved on this call.
     */
    private void checkPermissionAndSave() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveCroppedImage();
            }

            else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
            }

        } else
            saveCroppedImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 112, the storage request from checkPermissionAndSave, is handled.
        switch (requestCode) {
            case 112: {
                // grantResults is empty when the request is interrupted, and that case takes the
                // denial branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Saves as done does, then closes the activity.
                    new SaveImageTask().execute();

                } else {
                    // A denial asks for the permission again with the same code, so the prompt
                    // repeats until it is granted, unless the user chose not to be asked again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        ActivityCompat.requestPermissions(this,new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},112);

                }
            }
        }
    }

    /**
     * Tints all seven ratio buttons white so the caller can then tint only the chosen one.
     */
    private void resetCropButtonColors(){
        fitImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                R.color.white));
        squareCropButton.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                R.color.white));
        ratio34Button.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                R.color.white));
        ratio43Button.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                R.color.white));
        ratio916Button.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                R.color.white));
        ratio169Button.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                R.color.white));
        freeCropButton.setColorFilter(ContextCompat.getColor(getApplicationContext(),
                R.color.white));
    }

    /**
     * Calls getPixel on every pixel to find the bounding box of pixels with alpha above 0, and
     * returns a new bitmap of that box. For a 100 x 80 capture whose visible pixels span x 10 to
     * 89 and y 0 to 79, the result is 80 x 80 starting at (10, 0). It returns null when no pixel
     * has alpha above 0.
     */
    Bitmap cropTransparentBounds(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();

        // The minimums start past the largest index and the maximums at -1. The first visible
        // pixel therefore sets all four, and a fully transparent image leaves each maximum below
        // its minimum.
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Shifting the ARGB int right by 24 and masking with 255 extracts the alpha byte.
                int alpha = (image.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }

        if ((maxX < minX) || (maxY < minY))
            return null; // Image == all transparent

        // This bitmap also includes the fully transparent pixels
        return Bitmap.createBitmap(image, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the text screen (code 114) adds a sticker; a cancelled text screen
        // adds nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 114:
                    final StickerView stickerView = new StickerView(this);
                    // The text bitmap is read from a static field on AddTextActivity, not from the
                    // result intent, so it holds whatever that screen set last.
                    stickerView.setBitmap(AddTextActivity.textBitmap);
                    // Added as a child of mainFrame, so it is drawn over the image and included in
                    // the frame capture on save.
                    mainFrame.addView(stickerView);
                    stickerViews.add(stickerView);
                    stickerView.setInEdit(true);
                    // selectSticker turns off the previous sticker's edit mode and leaves this one
                    // as selectedSticker.
                    selectSticker(stickerView);
                    stickerView.setOperationListener(new StickerView.StickerOperationListener() {
                        @Override
                        public void onDelete() {
                            // Removes the sticker from both the list and the frame, so it no
                            // longer appears in the capture.
                            stickerViews.remove(stickerView);
                            mainFrame.removeView(stickerView);
                        }

                        @Override
                        public void onSelect(StickerView stickerView) {
                            // selectedSticker is not null here, because each sticker is selected
                            // as it is added and nothing in the shown code sets the field back to
                            // null.
                            selectedSticker.setInEdit(false);
                            selectedSticker = stickerView;
                            selectedSticker.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(StickerView stickerView) {
                            // Moves the sticker to the end of stickerViews unless it is already
                            // last. With three stickers, bringing index 0 forward leaves the order
                            // 1, 2, 0.
                            int currentIndex = stickerViews.indexOf(stickerView);
                            if (currentIndex != stickerViews.size() - 1) {
                                StickerView sticker = (StickerView) stickerViews.remove(
                                        currentIndex);
                                stickerViews.add(stickerViews.size(), sticker);
                            }
                        }
                    });
                    break;

            }
        }
    }
}
