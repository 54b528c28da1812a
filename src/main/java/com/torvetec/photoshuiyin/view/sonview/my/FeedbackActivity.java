/*
 * Collects feedback text and posts it, with the stored userID, through the app's Retrofit service.
 * The request runs on the io scheduler and its result is delivered on the main thread, where
 * toasts and finish are called. A response code of 1 closes the screen, and any other code shows
 * the server's message. Errors leave the screen open with the text still in the box, so the user
 * can try again.
 */
package com.torvetec.photoshuiyin.view.sonview.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.api.ApiRetrofit;
import com.torvetec.photoshuiyin.entity.UserInfoentity;
import com.torvetec.photoshuiyin.util.SharedUtil;
import com.torvetec.photoshuiyin.util.ToastUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText feedbacktext = findViewById(R.id.feedbacktext);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so no request is sent for
                // it.
                String content = feedbacktext.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showTextToas(FeedbackActivity.this, "请输入反馈内容");
                    return;
                }
                // userID is the value LoginActivity stores when the user signs in.
                ApiRetrofit.getInstance().getApiService().feedback(SharedUtil.getString("userID"), content)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UserInfoentity>() {
                            // Nothing to do here, since success and failure are both handled in
                            // onNext and onError.
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any failure, whether in the network or in reading the response,
                                // ends here without closing the screen.
                                ToastUtil.showTextToas(FeedbackActivity.this, "提交失败，请检查网络");
                            }

                            @Override
                            public void onNext(UserInfoentity response) {
                                if (response.getCode() == 1) {
                                    ToastUtil.showTextToas(FeedbackActivity.this, "提交成功，感谢您的反馈");
                                    finish();
                                } else {
                                    ToastUtil.showTextToas(FeedbackActivity.this, response.getMsg());
                                }
                            }
                        });
            }
        });
    }
}
