package net.garrimex.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.ui.preview.data.PreviewInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Stand-in for the GarriMex support SDK: shows one image full screen; a tap closes it.
 */
public class PreviewActivity extends Activity {

    private static final String EXTRA_INFO = "preview_info";

    public static void startAct(Fragment fragment, PreviewInfo info) {
        fragment.startActivity(intentFor(fragment.requireContext(), info));
    }

    public static void startAct(Context context, PreviewInfo info) {
        Intent intent = intentFor(context, info);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent intentFor(Context context, PreviewInfo info) {
        return new Intent(context, PreviewActivity.class).putExtra(EXTRA_INFO, info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);

        PreviewInfo info = (PreviewInfo) getIntent().getSerializableExtra(EXTRA_INFO);
        if (TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        GarriMexRequest.getInstance().requestGetRaw(info.getUrl(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    if (!response.isSuccessful() || null == response.body()) {
                        return;
                    }
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
