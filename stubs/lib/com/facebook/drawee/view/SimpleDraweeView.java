/*
 * Stand-in for Fresco's SimpleDraweeView (Fresco is served only as an .aar with native code): an
 * ImageView that shows the image its URI names, "res:///<id>" as a resource, file and content
 * URIs through ImageView, http(s) loaded on a background thread.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

    private Uri mUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Uri getImageUri() {
        return mUri;
    }

    @Override
    public void setImageURI(final Uri uri) {
        mUri = uri;
        if (uri == null || uri.getScheme() == null) {
            setImageDrawable(null);
        } else if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else if (uri.getScheme().startsWith("http")) {
            setImageDrawable(null);
            // Each http(s) URI is downloaded again on a new thread with no cache, unlike Fresco,
            // which caches images.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(uri.toString()).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (uri.equals(mUri)) {
                                    setImageBitmap(bitmap);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            super.setImageURI(uri);
        }
    }
}
