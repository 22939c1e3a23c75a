/*
 * Loads an image from a URL into the view. The download runs on the work executor through Request,
 * the bytes are decoded to a Bitmap on that thread, and only setImageBitmap is posted to the UI
 * thread.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.HandlerUtil;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.MLog;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Request;
import com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network.Response;

/** An ImageView that downloads its image. */
public class NetworkImageView extends ImageView {
    public NetworkImageView(Context context) {
        super(context);
    }

    public void setImageURL(String url) {
        // Each call starts its own download, and whichever download finishes last sets the image.
        new Request.Builder().url(url).connectTimeout(30000).readTimeout(60000).build()
                .performRequest(new Request.OnRequestCallback() {
                    @Override
                    public void onRequestSuccess(Response response) {
                        try {
                            byte[] bytes = response.body().byteArray();
                            // decodeByteArray returns null for bytes that are not an image, and
                            // setImageBitmap(null) then clears the view.
                            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            HandlerUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setImageBitmap(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            MLog.e("NetworkImageView", "image", e);
                        } finally {
                            // Closed in finally, so the response is released when reading or
                            // decoding throws too.
                            response.close();
                        }
                    }

                    @Override
                    public void onRequestFailed(Error error) {
                        // A failed download leaves the current image as it is.
                        MLog.d("NetworkImageView", "image " + error);
                    }
                });
    }
}
