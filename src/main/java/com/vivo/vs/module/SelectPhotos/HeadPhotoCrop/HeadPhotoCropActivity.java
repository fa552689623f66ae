/*
 * Lets the user crop an image, given by path under "crop_url", to a square. The crop is then
 * stored as a small JPEG and uploaded. initData sets up the buttons and loads the image once the
 * view has its size, decoding it downsampled and turned upright by its EXIF orientation. Save
 * shows a blocking dialog, crops, scales to a 60dp square, writes a fixed file, and posts it as a
 * multipart part named "userphoto". The file name the server returns goes to the presenter's
 * updateHeadPhoto. onCropSuccess and onCropFailed are the presenter's hooks that close the dialog.
 */
package com.vivo.vs.module.SelectPhotos.HeadPhotoCrop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.UploadImageBean;
import com.vivo.vs.view.CropImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.aci;
import unnamed.acj;
import unnamed.acn;
import unnamed.afq;
import unnamed.afs;
import unnamed.aga;
import unnamed.BasePresenter;
import unnamed.HeadPhotoCropPresenter;
import unnamed.HeadPhotoCropView;
import unnamed.ApiClient;
import unnamed.EventDispatcher;
import unnamed.DensityUtil;
import unnamed.GameFileUtil;

/**
 * The type Head photo crop activity.
 */
public class HeadPhotoCropActivity extends BaseMVPActivity implements HeadPhotoCropView {

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from applyStatusBarStyle, which a subclass can override.
        return applyStatusBarStyle();
    }

    /**
     * Creates the presenter of this screen.
     *
     * @return the head photo crop presenter
     */
    protected HeadPhotoCropPresenter applyStatusBarStyle() {
        return new HeadPhotoCropPresenter(this, this);
    }

    /**
     * The Back.
     */
    @BindView(R.id.back)
    RelativeLayout back;
    /**
     * The Save.
     */
    @BindView(R.id.save)
    RelativeLayout save;

    /**
     * One fixed file name, so each save overwrites the previous one. It stays null until initData
     * has run.
     */
    public String savePath;

    @Override
    public void initData() {
        initListeners();
    }

    private void initListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });
        String path = getIntent().getStringExtra("crop_url");
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        loadImage(path);
        cropImageView.setCropEnabled(true);
        // A 1:1 ratio keeps the crop square. compressBitmap scales to a square without preserving
        // aspect, so any other ratio would be distorted.
        cropImageView.setCustomRatio(1,1);

        savePath = GameFileUtil.getPhotoStorage().getSaveDir().toString() + "/headPhoto.jpg";
    }

    private void loadImage(final String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the image's raw width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int w = options.outWidth;
        final int h = options.outHeight;

        // Deferred to the first pre-draw, when the view has its laid-out size. The listener
        // removes itself so this runs once.
        cropImageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        cropImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int width = cropImageView.getWidth();
                        int height = cropImageView.getHeight();

                        options.inSampleSize = 1;
                        // Only the longer image side is compared with the matching view side, and
                        // a square image counts as portrait. For example, a 4000x3000 image in a
                        // view 1080 wide gives (int)(3.70+0.5) = 4.
                        if (w > h) {
                            if (w > width) {
                                options.inSampleSize = (int) ((float) w / (float) width + 0.5);
                            }
                        } else {
                            if (h > height) {
                                options.inSampleSize = (int) ((float) h / (float) height + 0.5);
                            }
                        }
                        options.inJustDecodeBounds = false;

                        Bitmap sourceBitmap = BitmapFactory.decodeFile(path, options);

                        // Rotation is applied after decoding, so the sample size was chosen from
                        // the unrotated dimensions.
                        sourceBitmap = rotateBitmap(sourceBitmap, getExifRotation(path));

                        cropImageView.setImageBitmap(sourceBitmap);
                        // Returning false cancels this drawing pass. The next frame draws with the
                        // new bitmap.
                        return false;
                    }
                }
        );
    }

    private AlertDialog loadingDialog;

    /**
     * Show loading.
     */
    public void showLoading(){
        loadingDialog = new AlertDialog.Builder(this).create();
        // Replaces the window's default background with a plain ColorDrawable around the custom
        // layout.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
                // Returning true consumes the search and back keys, so neither can close the
                // dialog.
                return i == KeyEvent.KEYCODE_SEARCH || i == KeyEvent.KEYCODE_BACK;
            }
        });
        loadingDialog.show();
        // Set after show(), once the dialog has been created, so the custom layout replaces its
        // default content.
        loadingDialog.setContentView(R.layout.cg);
        loadingDialog.setCanceledOnTouchOutside(false); //设置是否触摸dialog外部不可取消

    }

    /**
     * Hide loading.
     */
    public void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void uploadPhoto() {

        // The dialog stays up until a failed write, an empty response, the failure callback or the
        // presenter's onCropSuccess or onCropFailed hides it.
        showLoading();

        Bitmap croppedBitmap = cropImageView.getCroppedBitmap();

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        compressBitmap(croppedBitmap, output);

        File file = new File(savePath);
        saveStreamToFile(output,file);
        // saveStreamToFile returns nothing, so this existence check is the only sign of a failed
        // write.
        if (!file.exists()) {
            hideLoading();
            return;
        }

        acn fileBody = acn.a(aci.a("multipart/form-data"), file);
        acj.b photoPart = acj.b.a("userphoto", file.getName(), fileBody);

        // The media type and the text "userphoto" are sent as a separate body alongside the file
        // part.
        final afq<UploadImageBean> uploadImage = ApiClient.uploadImage(acn.a(aci.a("multipart/form-data"), "userphoto"), photoPart);
        // The overload taking a response handles replies, and the one taking a Throwable handles
        // failures.
        uploadImage.a(new afs<UploadImageBean>() {
            @Override
            public void a(afq<UploadImageBean> call, aga<UploadImageBean> response) {
                UploadImageBean uploadImageBean = response.d();
                // A null body ends the flow here. Otherwise, the server's file name is handed to
                // the presenter.
                if (uploadImageBean == null) {
                    hideLoading();
                    return;
                }
                ((HeadPhotoCropPresenter)presenter).updateHeadPhoto(uploadImageBean.getData().getFileName());
            }
            @Override
            public void a(afq<UploadImageBean> call, Throwable t) {
                hideLoading();
            }
        });
    }

    /**
     * Errors are printed and the file is removed, so no upload goes ahead with a failed write.
     */
    private void saveStreamToFile(ByteArrayOutputStream output, File file) {

        BufferedOutputStream bs = null;
        try {
            bs = new BufferedOutputStream(new FileOutputStream(file));
            output.writeTo(bs);
            // Flushing and closing a ByteArrayOutputStream has no effect, so the buffer stays
            // readable.
            output.flush();
            output.close();
            bs.flush();
            bs.close();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (bs != null) {
                try {
                    bs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void compressBitmap(Bitmap croppedBitmap, ByteArrayOutputStream output) {
        Bitmap convertBitmp = Bitmap.createScaledBitmap(croppedBitmap, DensityUtil
                .dp2px(this, 60.0F), DensityUtil.dp2px(this, 60.0F), true);
        // reset discards any earlier bytes, so the buffer holds only this JPEG.
        output.reset();
        // Quality 100 means the only size reduction comes from the 60dp scaling.
        convertBitmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
    }

    @Override
    public void onCropSuccess() {
        hideLoading();
        // Dispatches event code 16 before the screen closes.
        EventDispatcher.dispatch(16);
        finish();
    }

    @Override
    public void onCropFailed() {
        // The screen stays open, so the user can press save again.
        hideLoading();
    }

    /**
     * The Crop image view.
     */
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;

    /**
     * Gets exif rotation.
     *
     * @param path the path
     * @return the exif rotation
     */
    public static int getExifRotation(String path) {
        int ret = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Values other than the three rotations, including mirrored ones, leave 0. So does a
            // read error.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ret = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ret = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ret = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Rotate bitmap bitmap.
     *
     * @param bitmap  the bitmap
     * @param degrees the degrees
     * @return the bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is on, and the result is a new bitmap of the rotated bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public int getStatusBarMode() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bu;
    }
}
