/*
 * Shows the user's profile and membership state, and lets the user log in, log out, send feedback
 * or contact support. When the view is created it fills in from values cached in SharedUtil. After
 * that, getUserInfo refreshes the page from the server; onResume, pull-to-refresh and an EventBus
 * FirstEvent with the message "MyFragment" each call it. Its reply is written back to SharedUtil
 * and to the views on the main thread. The visibility of nologin serves as the logged-in flag for
 * avatar clicks, and the userID key serves as the flag for logout and resume. EventBus
 * registration is paired between onResume and onPause, and pending requests are cleared in
 * onDestroyView.
 */
package com.torvetec.photoshuiyin.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.api.ApiRetrofit;
import com.torvetec.photoshuiyin.entity.FirstEvent;
import com.torvetec.photoshuiyin.entity.UserInfoentity;
import com.torvetec.photoshuiyin.util.NetWorkUtils;
import com.torvetec.photoshuiyin.util.OnMultiClickListener;
import com.torvetec.photoshuiyin.util.SharedUtil;
import com.torvetec.photoshuiyin.view.sonview.my.ContactmeActivity;
import com.torvetec.photoshuiyin.view.sonview.my.FeedbackActivity;
import com.torvetec.photoshuiyin.view.sonview.my.login.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 我的页面
 */

public class MyFragment extends Fragment {


    /**
     * Shows the default member drawable when logged out, or the image loaded from the server's
     * head image URL.
     */
    private ImageView imagemyheard;
    private TextView mynametext, mynumber;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * memberdatenumber holds the membership days or status line, membertext the promotion line and
     * signouttextid the logout or login label; getUserInfo and logout rewrite all of them.
     */
    private TextView memberdatenumber, membertext, nologin, signouttextid;
    private Button oppenmember;
    /**
     * myphonely is shown only in the logged-in state. It is switched together with nologin, so
     * exactly one of the two is visible after any state change.
     */
    private LinearLayout signoutid, myphonely;
    /**
     * User-info requests under way; cleared with the views so no reply reaches a gone page.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        //意见反馈
        view.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        });
        //联系我们
        view.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContactmeActivity.class);
                intent.putExtra("title", "联系我们");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.findViewById(R.id.memberid).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
            }
        });
        memberdatenumber = view.findViewById(R.id.memberdatenumber);
        membertext = view.findViewById(R.id.membertext);
        oppenmember = view.findViewById(R.id.oppenmember);
        oppenmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reacts when offline, with a toast; nothing else happens when the network is
                // available.
                if (!NetWorkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //初始化登录头像
        imagemyheard = view.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nologin is VISIBLE only in the logged-out state set by onResume, logout, or
                // before a successful reply, so a tap here opens login only for a logged-out user.
                if (nologin.getVisibility() == View.VISIBLE) {
                    //登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null) {
                        SharedUtil.getString("username").contains("绑定微信");
                    }
                }
            }
        });
        SharedUtil.getString("headimgurl");
        //用户账号
        mynumber = view.findViewById(R.id.mynumber);
        // Shows the cached account at once; a successful getUserInfo reply later overwrites it
        // with the server's account.
        if (SharedUtil.getString("artifact") != null) {
            mynumber.setText("账号：" + SharedUtil.getString("artifact"));
        }
        //初始化用户昵称
        mynametext = view.findViewById(R.id.mynametext);

        // A nickname containing the phrase "绑定微信" is shown as that phrase alone, without the
        // nickname prefix.
        if (SharedUtil.getString("username") != null) {
            if (SharedUtil.getString("username").contains("绑定微信")) {
                mynametext.setText("绑定微信");
            } else {
                mynametext.setText("昵称：" + SharedUtil.getString("username"));
            }
        }
        // These are looked up after the avatar listeners are created, which works because the
        // listeners read them only on click, after onCreateView has returned.
        nologin = view.findViewById(R.id.nologin);
        myphonely = view.findViewById(R.id.myphonely);
        view.findViewById(R.id.userheard).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (nologin.getVisibility() == View.VISIBLE) {
                    //登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null) {
                        SharedUtil.getString("username").contains("绑定微信");
                    }
                }
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.srl);
        //设置下拉进度的背景颜色，默认就是白色的
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // Spinner starts 50 and ends 150 pixels from the top; false means it does not scale while
        // pulled.
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        //设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorappgolden));
        //下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped in getUserInfo's onCompleted or onError, so it keeps
                // turning until the request finishes.
                getUserInfo();
            }
        });
        //退出登录所用的变量
        signoutid = view.findViewById(R.id.signoutid);
        signouttextid = view.findViewById(R.id.signouttextid);
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // A stored userID is the login test here. Logout clears these keys but leaves
                // others that getUserInfo writes, such as artifact, InvitationUrl, userIDS and
                // ismember.
                if (SharedUtil.getString("userID") != null) {
                    //退出登陆
                    SharedUtil.putString("userID", null);
                    SharedUtil.putString("headimgurl", null);
                    SharedUtil.putString("username", null);
                    SharedUtil.putString("phonenumber", null);
                    SharedUtil.putBoolean("Discount", false);
                    SharedUtil.putString("membershipduetime", null);
                    SharedUtil.putString("memberstate", null);
                    //设置登录我的页面
                    Glide.with(getContext()).load(R.drawable.icon_memberheard).into(imagemyheard);
                    myphonely.setVisibility(View.GONE);
                    nologin.setVisibility(View.VISIBLE);
                    signouttextid.setText("立即登录");
                    memberdatenumber.setText("您当前暂未登录");
                    memberdatenumber.setTextColor(Color.parseColor("#FFFFFF"));
                    membertext.setText("开通会员畅享权益，低至0.13/天");
                    oppenmember.setText("立即开通");
                } else {
                    //登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // clear() cancels requests still in flight so their callbacks never touch views from a
        // destroyed layout, while the composite stays usable for the next onCreateView.
        subscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from LoginActivity, so a login that just
        // happened is picked up here without any extra signal.
        if (SharedUtil.getString("userID") != null) {
            //只要存在userID就直接调取接口调取用户信息更新页面
            getUserInfo();
        } else {
            // Logged out: the views fall back to the default avatar and the login prompt, and the
            // membership texts keep whatever they last showed.
            Glide.with(getContext()).load(R.drawable.icon_memberheard).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signouttextid.setText("立即登录");
        }
        //注册event
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, so events are handled only
        // while the page is resumed and a second register call never hits an already registered
        // subscriber.
        super.onPause();
        //反注册event
        EventBus.getDefault().unregister(this);
    }

    //接收EventBus在主线程投递的消息，据此刷新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent firstEvent) {
        // The message must be non-null, since equals is called on it. Only the exact string
        // "MyFragment" triggers a refresh.
        if (firstEvent.getMsg().equals("MyFragment")) {
            getUserInfo();
        }
    }

    public void getUserInfo() {
        // Sends the stored userID with the fixed argument "7". The call runs on the io scheduler
        // and the callbacks run on the main thread, so views can be updated directly. Repeated
        // calls each add a new subscription.
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), "7")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                        // On success onCompleted follows onNext; on failure only onError runs, so
                        // each path stops the spinner exactly once.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(UserInfoentity response) {
                        System.out.println(response.toString());
                        Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + response.toString());
                        // Code 1 updates the page and cache, and -2 logs the user out. Any other
                        // code changes nothing but the spinner.
                        if (response.getCode() == 1) {
                            //请求成功
                            //设置展示页面
                            myphonely.setVisibility(View.VISIBLE);
                            nologin.setVisibility(View.GONE);
                            signouttextid.setText("退出登录");
                            //设置用户昵称
                            if (!TextUtils.isEmpty(response.getInfo().getNickname())) {
                                SharedUtil.putString("username", response.getInfo().getNickname());
                                mynametext.setText("昵称：" + response.getInfo().getNickname());
                            }
                            //设置用户头像
                            if (!TextUtils.isEmpty(response.getInfo().getHeadTmg())) {
                                SharedUtil.putString("headimgurl", response.getInfo().getHeadTmg());
                                // The value "x" is still stored but is neither logged nor shown.
                                if (!response.getInfo().getHeadTmg().equals("x")) {
                                    Log.d("print", this.getClass().getSimpleName() + ">>>>------头像地址------->" + response.getInfo().getHeadTmg());
                                    Glide.with(getContext()).load(response.getInfo().getHeadTmg()).into(imagemyheard);
                                }
                            }
                            //用户推广地址
                            if (!TextUtils.isEmpty(response.getInfo().getInvitationUrl())) {
                                SharedUtil.putString("InvitationUrl", response.getInfo().getInvitationUrl());
                            }
                            if (!TextUtils.isEmpty(response.getInfo().getAccount())) {
                                //存储并显示用户账号
                                SharedUtil.putString("artifact", response.getInfo().getAccount());
                                mynumber.setText("账号：" + response.getInfo().getAccount());
                            }
                            if (!TextUtils.isEmpty(response.getInfo().getPhone())) {
                                //存在手机号用户信息里存储
                                SharedUtil.putString("phonenumber", new String(Base64.decode(response.getInfo().getPhone().getBytes(), Base64.DEFAULT)));
                            }
                            //存储用户当前的账号状态
                            if (response.getInfo().getAccountstatus().equals("1")) {
                                SharedUtil.putString("membershipstatus", response.getInfo().getAccountstatus());
                            } else {
                                SharedUtil.putString("membershipstatus", response.getInfo().getAccountstatus());
                            }
                            //设置用户当前的VIP状态
                            SharedUtil.putInt("memberstate", response.getInfo().getVtype());
                            if (!TextUtils.isEmpty(response.getInfo().getId())) {
                                //用户当前的用户id设置唯一标识
                                SharedUtil.putString("userIDS", response.getInfo().getId());
                            }
                            if (!TextUtils.isEmpty(response.getInfo().getDueTime())) {
                                //存储会员到期时间
                                SharedUtil.putString("membershipduetime", response.getInfo().getDueTime());
                            }
                            // Reads the stored due time, so when the reply has no due time an
                            // older stored one still drives the display.
                            if (SharedUtil.getString("membershipduetime") != null) {
                                //用户是会员时候设置会员日期
                                try {
                                    // The date is parsed in the device's default time zone, and
                                    // range is the milliseconds left. A ParseException leaves the
                                    // membership views as they were.
                                    long range = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            .parse(SharedUtil.getString("membershipduetime")).getTime() - new Date().getTime();
                                    if (range > 0) {
                                        // Integer division truncates and the +1 counts a partial
                                        // day. For example, 36 hours left is 129,600,000 ms, which
                                        // gives day 1 and shows 2 days; 1 ms left shows 1 day.
                                        long day = range / 1000 / 60 / 60 / 24;
                                        int i = (int) day;
                                        memberdatenumber.setText("会员时长：" + (i + 1) + "天");
                                        memberdatenumber.setTextColor(Color.parseColor("#FFFFFF"));
                                        if (SharedUtil.getInt("memberstate") > 2) {
                                            membertext.setText("邀请好友，得现金奖励");
                                            oppenmember.setText("立即开通");
                                        } else {
                                            membertext.setText("开通高级会员，享受更多权益");
                                            oppenmember.setText("充值会员");
                                        }
                                    } else {
                                        // Expired due time. If memberstate is 0, the texts set
                                        // here are replaced just below with the never-joined ones.
                                        memberdatenumber.setText("会员已到期");
                                        memberdatenumber.setTextColor(Color.parseColor("#EE501C"));
                                        membertext.setText("充值会员，继续享受权益");
                                        oppenmember.setText("充值会员");
                                        //判断用户是会员状态是后台默认免费会员还是从未开通过会员
                                        if (SharedUtil.getInt("memberstate") == 0) {
                                            //从未开通过会员的状态
                                            memberdatenumber.setText("您当前暂未开通会员");
                                            memberdatenumber.setTextColor(Color.parseColor("#FFFFFF"));
                                            membertext.setText("开通会员畅享权益，低至0.13/天");
                                            oppenmember.setText("立即开通");
                                        }
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //用户信息里没有查询到vip有效时间页面上显示
                                memberdatenumber.setText("您当前暂未开通会员");
                                memberdatenumber.setTextColor(Color.parseColor("#FFFFFF"));
                                membertext.setText("开通会员畅享权益，低至0.13/天");
                                oppenmember.setText("立即开通");
                            }
                            //设置是否是会员
                            if (!TextUtils.isEmpty(response.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", response.getInfo().getDueTime());
                                try {
                                    long range = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            .parse(SharedUtil.getString("membershipduetime")).getTime() - new Date().getTime();
                                    if (range > 0) {
                                        //有会员权限
                                        SharedUtil.putBoolean("ismember", true);
                                    } else {
                                        //没有会员权限
                                        SharedUtil.putBoolean("ismember", false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.getCode() == -2) {
                            //退出登陆
                            SharedUtil.putString("userID", null);
                            SharedUtil.putString("headimgurl", null);
                            SharedUtil.putString("username", null);
                            SharedUtil.putString("phonenumber", null);
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                }));
    }
}
