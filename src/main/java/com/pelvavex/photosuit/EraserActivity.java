/*
 * Lets the user blur parts of a loaded image, either by painting strokes (draw mode) or by placing
 * a blur shape (shape mode), and returns the edited result to the caller. onCreate reads the image
 * path and the isDraw/isShape extras, wires the bottom menu, seek bars and shape strip, then
 * starts an asynchronous load through ImageLoader. When loading completes, updateUiheight fits the
 * frame to the image's aspect ratio and hands a frame-sized bitmap to whichever editing view the
 * mode selects. The seek bar and click handlers read the same mode flags to decide which view
 * receives brush, blur and feather changes. Saving snapshots the whole frame to a file and returns
 * its path in the "eraser_path" extra with RESULT_OK.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.hlistview.widget.AdapterView;
import com.android.hlistview.widget.HListView;
import com.android.progressview.MaterialProgressDialog;
import com.android.views.BlurShapeImageView;
import com.android.views.PaintingImageView;
import com.pelvavex.Object.ShapeModel;
import com.pelvavex.adapter.ShapeAdapter;
import com.pelvavex.photosuit.core.ImageLoader;
import com.pelvavex.photosuit.assist.FailReason;
import com.pelvavex.photosuit.listener.ImageLoadingListener;
import com.pelvavex.photosuit.utils.DiskCacheUtil;
import com.pelvavex.photosuit.utils.MemoryCacheUtil;
import com.pelvavex.photosuit.common.Logger;
import com.pelvavex.photosuit.common.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class EraserActivity extends LocalBaseActivity {

    /**
     * Activity reference captured in onCreate so the save Runnable can pass a Context to
     * AppUtils.saveBitmap.
     */
    Context context;
    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();
    FrameLayout layout_main_frame, frm_prop;
    //shape
    private ShapeAdapter shapeAdapter;
    private HListView shape_layout;
    /**
     * Shape models filled by addShape on a background thread and handed to the adapter on the UI
     * thread; selection flags are edited in place by the item click handler.
     */
    private ArrayList<ShapeModel> shape_res = new ArrayList<>();
    /**
     * Set true right after showShape starts its task, so later shape-menu taps only toggle the
     * strip instead of starting another load.
     */
    private boolean shape_loaded = false;
    private LinearLayout ll_feather, ll_eraserRadius, shape_hor;
    private AlertDialog materialDialog;

    BlurShapeImageView blurShapeImageView;
    PaintingImageView paintingImageView;
    ImageView img_shape, img_save, iv_back, img_undo, img_redo, img_eraser, img_reset, img_BlurDensity_eraser, img_BlurDensity_shape;
    LinearLayout ll_img_redo, ll_img_undo, ll_img_reset, ll_img_eraser, ll_img_shape, ll_img_BlurDensity_eraser, ll_img_BlurDensity_shape, ll_img_save;
    String image_path;
    /**
     * Working bitmap: first the decoded image, then replaced in getBitmapSize by a copy fitted to
     * the frame size; the editing views draw on that fitted copy.
     */
    Bitmap bitmap;
    Intent intent;
    private LinearLayout ll_ModeShape, ll_ModeEraser, ll_Eraser_Seekbar, ll_Blur_Seekbar, ll_save, ll_eraser_undo_redo;
    SeekBar seekbar_eraser_size, seekbar_blur;
    private SeekBar seekbar_feather;
    MaterialProgressDialog materialProgressDialog;

    private String file_path;
    private int maxWidth;
    private int maxHeight;
    private File fileUri;
    /**
     * Guards the one-time eraser-mode setup in onCreate; it starts false, so that setup runs once
     * per creation.
     */
    private boolean isEraser = false;
    /**
     * Mode flag from the launching intent; the handlers test isDraw first, so when both flags are
     * true the draw branch wins in the seek bars and in updateUiheight.
     */
    private boolean isShape = false;
    private boolean isDraw = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        context = this;
        // The image path is required; when the "eraser_path" extra is absent the activity calls
        // finish().
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("eraser_path")) {
            file_path = getIntent().getExtras().getString("eraser_path");
            Log.e(TAG, "File Path: " + file_path);
        } else {
            finish();
        }

        // Optional extra; isDraw keeps its false default when the key is missing.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("isDraw")) {
            isDraw = getIntent().getExtras().getBoolean("isDraw");
            Log.e(TAG, "isDraw: " + isDraw);
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("isShape")) {
            isShape = getIntent().getExtras().getBoolean("isShape");
            Log.e(TAG, "isShape: " + isShape);
        }

        iv_back = findViewById(R.id.iv_back);
        img_shape = findViewById(R.id.img_shape);
        img_save = findViewById(R.id.img_save);

        // Resources.getSystem() reports metrics of the whole display, not of this activity's
        // window or configuration.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        // Fixed pixel margins are subtracted: a 1080x1920 display gives maxWidth 1020 and
        // maxHeight 1700.
        maxHeight = displayMetrics.heightPixels - 220;
        maxWidth = displayMetrics.widthPixels - 60;

        layout_main_frame = findViewById(R.id.layout_main_frame);
        frm_prop = findViewById(R.id.frm_prop);
        ll_img_undo = findViewById(R.id.ll_img_undo);
        ll_img_reset = findViewById(R.id.ll_img_reset);
        ll_img_redo = findViewById(R.id.ll_img_redo);
        ll_img_save = findViewById(R.id.ll_img_save);

        img_undo = findViewById(R.id.img_undo);
        img_reset = findViewById(R.id.img_reset);
        img_redo = findViewById(R.id.img_redo);


        ll_eraser_undo_redo = findViewById(R.id.ll_eraser_undo_redo);
        ll_save = findViewById(R.id.ll_save);
        ll_ModeShape = findViewById(R.id.ll_ModeShape);
        ll_img_eraser = findViewById(R.id.ll_img_eraser);
        ll_img_shape = findViewById(R.id.ll_img_shape);
        ll_img_BlurDensity_eraser = findViewById(R.id.ll_img_BlurDensity_eraser);
        ll_img_BlurDensity_shape = findViewById(R.id.ll_img_BlurDensity_shape);
        ll_ModeEraser = findViewById(R.id.ll_ModeEraser);

        img_eraser = findViewById(R.id.img_eraser);
        img_BlurDensity_eraser = findViewById(R.id.img_BlurDensity_eraser);
        img_BlurDensity_shape = findViewById(R.id.img_BlurDensity_shape);
        ll_Eraser_Seekbar = findViewById(R.id.ll_Eraser_Seekbar);
        ll_Blur_Seekbar = findViewById(R.id.ll_Blur_Seekbar);
        ll_feather = findViewById(R.id.ll_feather);
        ll_eraserRadius = findViewById(R.id.ll_eraserRadius);

        // Shape
        shape_hor = findViewById(R.id.shape_hor);
        shape_layout = findViewById(R.id.shape_layout);
        // The adapter starts empty and is filled lazily by showShape the first time shapes are
        // needed.
        shapeAdapter = new ShapeAdapter(getActivity());
        shape_layout.setAdapter(shapeAdapter);
        shape_layout.setOnItemClickListener(mOnItemClickListener);

        ll_img_shape.setOnClickListener(mOnClickListener);
        // Undo, redo and reset listeners set here can be detached again by checkForUndoRedoImage
        // whenever their action has nothing to act on.
        ll_img_undo.setOnClickListener(mOnClickListener);
        ll_img_reset.setOnClickListener(mOnClickListener);
        ll_img_redo.setOnClickListener(mOnClickListener);
        ll_img_save.setOnClickListener(mOnClickListener);
        ll_img_eraser.setOnClickListener(mOnClickListener);
        ll_img_BlurDensity_eraser.setOnClickListener(mOnClickListener);
        ll_img_BlurDensity_shape.setOnClickListener(mOnClickListener);

        paintingImageView = findViewById(R.id.paintingImageView);
        // FIT_CENTER on both editing views keeps the fitted bitmap centred and whole inside the
        // frame.
        paintingImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        blurShapeImageView = findViewById(R.id.blurShapeImageView);
        blurShapeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The load is asynchronous; the editing views receive their bitmap later, in
        // updateUiheight.
        displayImage(file_path);


        // Seekbar
        seekbar_eraser_size = findViewById(R.id.seekbar_eraser_size);
        // The preference stores raw slider progress, and 15 is added when it is applied, so the
        // default 50 gives brush size 65 and progress 0 gives 15.
        seekbar_eraser_size.setProgress(AppUtils.getPrefInt(getActivity(), "SEEKBAR_BLUR_RADIUS", 50));
        paintingImageView.setBrushSize(AppUtils.getPrefInt(getActivity(), "SEEKBAR_BLUR_RADIUS", 50) + 15);
        seekbar_eraser_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same +15 offset as at start-up, so the stored progress and the live brush stay
                // consistent.
                int brushSize = progress + 15;

                if (isDraw) {
                    paintingImageView.setBrushSize(brushSize);
                    paintingImageView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (isDraw) {
                    // The brush circle is shown only while the slider is being dragged, as a size
                    // preview.
                    paintingImageView.setShowCircle(true);
                    paintingImageView.invalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isDraw) {
                    // The new size is persisted only on release and only in draw mode.
                    AppUtils.setPrefInt(getActivity(), "SEEKBAR_BLUR_RADIUS", seekBar.getProgress());
                    paintingImageView.setShowCircle(false);
                    paintingImageView.invalidate();
                }
            }
        });

        seekbar_blur = findViewById(R.id.seekbar_blur_density);
        seekbar_blur.setProgress(AppUtils.getPrefInt(getActivity(), "SEEKBAR_BLUR_DENSITY", 50));
        seekbar_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The progress indicator stays up for the whole drag and is cleared in
                // onStopTrackingTouch after the radius is applied.
                setProgress(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (isDraw) {
                    // The +1 keeps the radius at least 1: progress 0 becomes 1 and progress 50
                    // becomes 51.
                    paintingImageView.setPixelAndBlurRadius(seekBar.getProgress() + 1);
                    paintingImageView.invalidate();

                } else if (isShape) {

                    blurShapeImageView.setBlurRadius(seekBar.getProgress() + 1);
                    blurShapeImageView.invalidate();
                }

                // Persisted in every mode, even when neither editing view was updated.
                AppUtils.setPrefInt(getActivity(), "SEEKBAR_BLUR_DENSITY", seekBar.getProgress());
                setProgress(false);
            }
        });

        seekbar_feather = findViewById(R.id.seekbar_feather);
        seekbar_feather.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isDraw) {
                    // Integer halving in draw mode: progress 10 and 11 both give 6, while shape
                    // mode maps 10 to 11.
                    paintingImageView.setFeatherRadius((progress / 2) + 1);
                    paintingImageView.invalidate();
                } else if (isShape) {
                    blurShapeImageView.setFeatherRadius(progress + 1);
                    blurShapeImageView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        try {
            // Color.parseColor throws IllegalArgumentException for an unparseable stored string;
            // the catch then logs it and every icon below stays untinted, since parsing happens
            // before any filter is set.
            int color = Color.parseColor(AppUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#212121"));
            // MULTIPLY multiplies each icon pixel by the theme colour, tinting it while keeping
            // its shading.
            img_shape.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            img_BlurDensity_eraser.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            img_BlurDensity_shape.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            img_eraser.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            img_redo.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            img_reset.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            img_undo.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            img_save.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        } catch (Exception e) {
            Logger.logException(e);
        }


        // Draw mode hides the shape strip and shows the eraser undo/redo group, eraser controls
        // and blur-density button.
        if (isDraw) {
            hideView(shape_hor);
            if (!isEraser) {
                isEraser = true;
                ModeSelectionInvisible();
                ModeEraserVisible();
                img_BlurDensity_eraser.setVisibility(View.VISIBLE);
                ll_eraserRadius.setVisibility(View.VISIBLE);
            }
        }

        // Shape mode runs the same steps as a tap on the shape menu: hide the blur seek bar and
        // undo/redo group, load shapes once, then toggle the strip.
        if (isShape) {
            ll_Blur_Seekbar.setVisibility(View.GONE);
            resetUndoRedoIcon();
            ll_eraserRadius.setVisibility(View.GONE);
            img_BlurDensity_shape.setVisibility(View.VISIBLE);

            try {
                processAd();
                Log.e("b", "clicked11");


                try {
                    if (!shape_loaded) {
                        showShape();
                        shape_loaded = true;
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }

                // Toggle: a visible strip fades out, otherwise it fades in.
                if (shape_hor.getVisibility() == View.VISIBLE) {
                    hideView(shape_hor);
                } else {
                    showView(shape_hor);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }


        // The ad is loaded into adLayout only when ads are enabled in the app settings.
        if (AppUtils.isAdEnabled(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }

        // Sets the undo, redo and reset icons and listeners from the painting view's current path
        // counts.
        checkForUndoRedoImage();
    }

    private void displayImage(String file_path) {

        Logger.log(TAG, "file_path:" + file_path);
        // Evicting the path from both caches makes ImageLoader decode the file again, so a file
        // rewritten at the same path is not served from a stale cache entry.
        MemoryCacheUtil.removeFromCache(file_path, ImageLoader.getInstance().getMemoryCache());

        DiskCacheUtil.removeFromCache(file_path, ImageLoader.getInstance().getDiskCache());
        ImageLoader.getInstance().loadImage(file_path, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                Logger.log(TAG, "onLoadingStarted");
                // Each terminal callback below clears the indicator set here, whether loading
                // completes, fails or is cancelled.
                setProgress(true);

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Logger.log(TAG, "onLoadingFailed");
                setProgress(false);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Logger.log(TAG, "Image Loaded");
                // Only a successful load reaches the editing views; failure or cancellation just
                // hides the progress indicator.
                updateUiheight(bitmap);
                setProgress(false);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                Logger.log(TAG, "onLoadingCancelled");
                setProgress(false);
            }
        });
    }

    private void updateUiheight(Bitmap bitmap) {
        // The previous bitmap's pixel memory is released before the field is overwritten; the null
        // and isRecycled checks prevent recycling twice.
        if (this.bitmap!=null&&!this.bitmap.isRecycled()){
            this.bitmap.recycle();
            this.bitmap=null;
        }
        this.bitmap=bitmap;
        // iv_back must hold the original first, because getBitmapSize reads the intrinsic size of
        // its drawable.
        iv_back.setImageBitmap(this.bitmap);
        Logger.log(TAG, "Bitmap With Scale Width=> " + this.bitmap.getWidth() + "and Height=> " + this.bitmap.getHeight());
        // After this call this.bitmap is the frame-sized copy, so the editing views configured
        // below receive the fitted bitmap, not the original.
        getBitmapSize(iv_back);
        if (isDraw) {
            ll_img_eraser.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));

            blurShapeImageView.setVisibility(View.GONE);
            paintingImageView.setVisibility(View.VISIBLE);
            paintingImageView.setImageBitmap(this.bitmap);
            paintingImageView.setIsDraw(true);
            paintingImageView.setBlur(true);
            // Draw mode starts with blur radius 25 regardless of the stored blur seek bar value.
            paintingImageView.setPixelAndBlurRadius(25);
            paintingImageView.invalidate();
            // Only the visible editing view gets the touch listener; the hidden one's listener is
            // cleared so it cannot react.
            paintingImageView.setOnTouchListener(hideAllViewTouch);
            blurShapeImageView.setOnTouchListener(null);


        } else if (isShape) {
            ll_img_shape.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
            paintingImageView.setVisibility(View.GONE);
            blurShapeImageView.setVisibility(View.VISIBLE);
            blurShapeImageView.setImageBitmap(this.bitmap);
            blurShapeImageView.setMode(2);
            // Shape 1 matches the list item that showShape marks as selected after loading.
            blurShapeImageView.setShape(1);
            blurShapeImageView.invalidate();

            blurShapeImageView.setOnTouchListener(hideAllViewTouch);
            paintingImageView.setOnTouchListener(null);

        }
    }

    // Fits the drawable's aspect ratio into the measured view and sizes the frame to match
    public void getBitmapSize(ImageView imageView) {

        // Measured sizes come from the last layout pass of iv_back.
        int imageViewHeight = imageView.getMeasuredHeight();
        int imageViewWidth = imageView.getMeasuredWidth();

        int imageHeight = imageView.getDrawable().getIntrinsicHeight();
        int imageWidth = imageView.getDrawable().getIntrinsicWidth();

        // Whichever side limits the fit keeps its full size: view 1000x1500 with image 2000x1000
        // gives 1.5 against 0.5, so the else branch sets height 1000*1000/2000 = 500, giving
        // 1000x500.
        if ((float) imageViewHeight / imageHeight <= (float) imageViewWidth / imageWidth) {
            imageViewWidth = imageWidth * imageViewHeight / imageHeight;
        } else {
            imageViewHeight = imageHeight * imageViewWidth / imageWidth;
        }

        Logger.log(TAG, "New Width => " + imageViewWidth + " Height => " + imageViewHeight);

        // The frame is resized before scaling so its size equals the size of the fitted bitmap.
        resizeAllImageView(imageViewWidth, imageViewHeight);
        bitmap = scaleBitmap(bitmap, imageViewWidth, imageViewHeight);
        setProgress(false);
    }

    public void resizeAllImageView(int width, int height) {
        // Fixed width and height with centre gravity place the frame in the middle of its parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        layout_main_frame.setLayoutParams(params);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onClick(View view) {

            processAd();
            rotateAd();

            if (view == ll_img_save) {
                // The click already arrives on the UI thread, so runOnUiThread runs the body
                // immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The snapshot covers the whole frame, so every view stacked in it,
                        // including the edits, is flattened into one bitmap.
                        Bitmap b = AppUtils.getBitmapFromView(layout_main_frame);
                        // Files are named after the current imageArray size, e.g. "0" on the first
                        // save, and each successful save adds one entry, so names grow by one.
                        String file_name = String.valueOf(imageArray.size());
                        String uriPath = null;
                        if (b != null) {
                            Logger.log(TAG, "file_name" + file_name);
                            uriPath = AppUtils.saveBitmap(context, b, file_name);
                        }

                        // If the bitmap or the save fails, uriPath stays null and the activity
                        // stays open without setting a result.
                        if (uriPath != null) {
                            imageArray.add(uriPath);
                            Logger.info(TAG, "imageArrayUnd ==> " + imageArray.size());
                            intent = new Intent();
                            intent.putExtra("eraser_path", uriPath);

                            if (AppUtils.isAdEnabled(getActivity())) {
                                // With ads on, the result is set and the activity finished only
                                // after the ad is dismissed.
                                processDirectAd(getActivity(), new OnAdsListner() {
                                    @Override
                                    public void onAdsDismissed() {
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });

                            } else {
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        }

                    }
                });
            } else if (view == ll_img_undo) {
                // Undo, reset and redo change paths only in draw mode; in shape mode they just
                // refresh the buttons.
                if (isDraw) {
                    paintingImageView.undo();
                }
                checkForUndoRedoImage();
            } else if (view == ll_img_reset) {
                if (isDraw) {
                    paintingImageView.resetPaths();
                }
                checkForUndoRedoImage();
            } else if (view == ll_img_redo) {
                if (isDraw) {
                    paintingImageView.redo();
                }
                checkForUndoRedoImage();
            } else if (view == ll_img_eraser) {
                // Highlights the eraser entry and flips the painting view between erasing and
                // blurring, swapping the icon to match.
                resetMenu();
                menuSelected(ll_img_eraser);
                if (paintingImageView.isEraser) {
                    paintingImageView.setEraser(false);
                    img_eraser.setImageResource(R.drawable.btn_eraser_off);
                } else {
                    paintingImageView.setEraser(true);
                    img_eraser.setImageResource(R.drawable.btn_eraser_on);
                }

                checkForUndoRedoImage();
            } else if (view == ll_img_BlurDensity_eraser) {
                resetMenu();
                menuSelected(ll_img_BlurDensity_eraser);
                // The eraser seek bar and shape strip are hidden so only the blur seek bar can
                // appear.
                ll_Eraser_Seekbar.setVisibility(View.GONE);
                hideView(shape_hor);

                // Repeated taps toggle the blur seek bar on and off.
                if (ll_Blur_Seekbar.getVisibility() == View.VISIBLE) {
                    ll_Blur_Seekbar.setVisibility(View.GONE);
                } else {
                    ll_Blur_Seekbar.setVisibility(View.VISIBLE);
                }

                checkForUndoRedoImage();
            } else if (view == ll_img_BlurDensity_shape) {
                resetMenu();
                menuSelected(ll_img_BlurDensity_shape);
                ll_Eraser_Seekbar.setVisibility(View.GONE);
                hideView(shape_hor);
                if (ll_Blur_Seekbar.getVisibility() == View.VISIBLE) {
                    ll_Blur_Seekbar.setVisibility(View.GONE);
                } else {
                    ll_Blur_Seekbar.setVisibility(View.VISIBLE);
                }

                checkForUndoRedoImage();
            } else if (view == ll_img_shape) {
                // Shape-menu tap: highlight it, hide the blur seek bar and undo/redo group, load
                // shapes on first use, then toggle the strip.
                resetMenu();
                menuSelected(ll_img_shape);

                ll_Blur_Seekbar.setVisibility(View.GONE);
                resetUndoRedoIcon();
                img_BlurDensity_shape.setVisibility(View.VISIBLE);
                try {
                    processAd();
                    Log.e("b", "clicked11");


                    try {
                        if (!shape_loaded) {
                            showShape();
                            shape_loaded = true;
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                    if (shape_hor.getVisibility() == View.VISIBLE) {
                        hideView(shape_hor);
                    } else {
                        showView(shape_hor);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }

                checkForUndoRedoImage();
            }
        }
    };


    /**
     * Clears the highlight on all four menu entries; callers then highlight one with menuSelected.
     */
    public void resetMenu() {
        ll_img_BlurDensity_eraser.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_BlurDensity_shape.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_eraser.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
        ll_img_shape.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_unselected));
    }

    public void menuSelected(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.back_bottom_menu_selected));
    }

    /**
     * Called from onDestroy to hide the eraser blur-density icon.
     */
    private void resetBlurIcon() {
        img_BlurDensity_eraser.setVisibility(View.GONE);
    }

    public void ModeSelectionVisible() {
        ll_ModeShape.setVisibility(View.VISIBLE);
    }

    public void ModeSelectionInvisible() {
        ll_ModeShape.setVisibility(View.GONE);
    }

    public void ModeEraserVisible() {
        ll_eraser_undo_redo.setVisibility(View.VISIBLE);
        ll_ModeEraser.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every eraser control, including both seek bars.
     */
    public void ModeEraserInvisible() {
        ll_Blur_Seekbar.setVisibility(View.GONE);
        ll_Eraser_Seekbar.setVisibility(View.GONE);
        ll_eraser_undo_redo.setVisibility(View.GONE);
        ll_ModeEraser.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Cleanup is wrapped so that super.onDestroy is still reached if any step throws.
        try {
            Log.e(TAG, "On Destroy");
            setProgress(false);
            clearAdView(true);
            resetBlurIcon();
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "On Pause");
        super.onPause();
    }


    private void showShape() {
        // onPreExecute and onPostExecute run on the UI thread, doInBackground on a worker thread,
        // so only addShape runs off the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress indicator covers the whole load and is cleared in onPostExecute.
                setProgress(true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    addShape();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.e("b", "clickedpost");
                super.onPostExecute(aVoid);
                // Item 1 is preselected to match setShape(1) in updateUiheight; the size check
                // avoids an index error when fewer than two shapes exist.
                if (shape_res.size() > 1) {
                    shape_res.get(1).isSelected = true;
                }
                shapeAdapter.addAll(shape_res);

                setProgress(false);
            }
        }.execute();
    }

    private void addShape() {
        // Clearing first lets a repeated load replace the list instead of appending duplicates.
        shape_res.clear();
        // Eight models named "shape_0" to "shape_7", so a list position equals the shape number
        // passed to setShape.
        for (int i = 0; i < 8; i++) {
            shape_res.add(new ShapeModel("shape_" + i, false));
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // Exactly one item ends up selected: all flags are cleared, then position i is set,
            // and i is also used as the shape number.
            if (adapterView == shape_layout) {
                for (int j = 0; j < shape_res.size(); j++) {
                    shape_res.get(j).isSelected = false;
                }
                shape_res.get(i).isSelected = true;
                shapeAdapter.addAll(shape_res);

                blurShapeImageView.setShape(i);
                blurShapeImageView.invalidate();
            }

        }
    };

    public void hideView(final View v) {
        // Fades out over 100 ms and becomes INVISIBLE at the end, so the view keeps its layout
        // space; older platforms switch visibility at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.animate()
                    .alpha(0.0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            v.setVisibility(View.INVISIBLE);
                        }
                    });
        } else {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public void showView(final View v) {
        // Mirror of hideView: fades to full opacity over 100 ms and then sets VISIBLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.animate()
                    .alpha(1.0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            v.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }


    public void resetUndoRedoIcon() {
        // INVISIBLE rather than GONE keeps the group's layout space so the menu does not shift.
        ll_eraser_undo_redo.setVisibility(View.INVISIBLE);
    }

    @Override

    public void onBackPressed() {
        super.onBackPressed();
    }

    // Scales the bitmap to fit and centres it on a transparent canvas of the target size
    public Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        // Example: a 1000x2000 bitmap into 1000x500: scaleWidth 1.0 gives 1000x2000, which is too
        // tall, so scaleHeight 0.25 gives 250x500.
        Logger.debug(TAG, "MaxWidth and MaxHeight are " + maxWidth + "--" + maxHeight);
        Logger.debug(TAG, "bmWidth and bmHeight are " + bm.getWidth() + "--" + bm.getHeight());

        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        float scaleWidth = (float) maxWidth / bmWidth;
        float scaleHeight = (float) maxHeight / bmHeight;

        int scaledWidth = (int) Math.floor(bmWidth * scaleWidth);
        int scaledHeight = (int) Math.floor(bmHeight * scaleWidth);

        if (scaledWidth > maxWidth || scaledHeight > maxHeight) {
            scaledWidth = (int) Math.floor(bmWidth * scaleHeight);
            scaledHeight = (int) Math.floor(bmHeight * scaleHeight);
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, true);

        // A new ARGB_8888 bitmap starts fully transparent, so areas not covered by the scaled
        // image stay transparent.
        Bitmap fittedBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fittedBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0F, 0F, canvas.getWidth(), canvas.getHeight(), paint);
        // Centres along the side with spare room: for 250x500 in 1000x500 the ratio 0.5 is below
        // 2, so left is (1000-250)/2 = 375 and top is 0.
        float left = ((float) scaledWidth / scaledHeight >= (float) maxWidth / maxHeight) ? 0.0F : (maxWidth - scaledWidth) / 2.0F;
        float top = ((float) scaledWidth / scaledHeight < (float) maxWidth / maxHeight) ?
                0.0F : (maxHeight - scaledHeight) / 2.0F;
        canvas.drawBitmap(scaledBitmap, left, top, null);

        return fittedBitmap;
    }

    /**
     * Hides the overlay controls while the finger is down or moving on an editing view and
     * restores them on lift.
     */
    View.OnTouchListener hideAllViewTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (view == paintingImageView || view == blurShapeImageView) {
                // The event is passed to the view's own handler first, because returning true
                // below consumes it before the view's onTouchEvent would run.
                view.onTouchEvent(motionEvent);
                // ACTION_MASK strips the pointer index bits; only down, move and up are handled,
                // so other actions such as extra pointers only reach the view.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        hideAllView(view);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        hideAllView(view);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On lift the controls return and the undo/redo state is refreshed, since
                        // a finished stroke may have added a path.
                        showAllView(view);
                        checkForUndoRedoImage();
                        break;
                }
            }

            return true;
        }
    };

    public void hideAllView(View view) {
        frm_prop.setVisibility(View.GONE);
    }

    public void showAllView(View view) {
        frm_prop.setVisibility(View.VISIBLE);
    }


    /**
     * Disabled buttons get both a greyed icon and a null listener, so tapping them does nothing;
     * the counts always come from the painting view, even in shape mode.
     */
    public void checkForUndoRedoImage() {
        if (paintingImageView.getPathsSize() > 0) {
            img_undo.setImageResource(R.drawable.ic_undo);
            ll_img_undo.setOnClickListener(mOnClickListener);
        } else {
            img_undo.setImageResource(R.drawable.ic_undo_disable);
            ll_img_undo.setOnClickListener(null);
        }

        if (paintingImageView.getUndonePathsSize() > 0) {
            img_redo.setImageResource(R.drawable.ic_redo);
            ll_img_redo.setOnClickListener(mOnClickListener);
        } else {
            img_redo.setImageResource(R.drawable.ic_redo_disable);
            ll_img_redo.setOnClickListener(null);

        }

        // Reset is enabled when either the drawn paths or the undone paths are non-empty.
        if ((paintingImageView.getPathsSize() > 0) || (paintingImageView.getUndonePathsSize() > 0)) {
            img_reset.setImageResource(R.drawable.ic_reset);
            ll_img_reset.setOnClickListener(mOnClickListener);
        } else {
            img_reset.setImageResource(R.drawable.ic_reset_disable);
            ll_img_reset.setOnClickListener(null);

        }
        Logger.info(TAG, "imageArray.size()==> " + paintingImageView.getPathsSize());
        Logger.info(TAG, "imageArrayRedo.size()==> " + paintingImageView.getUndonePathsSize());
    }
}
