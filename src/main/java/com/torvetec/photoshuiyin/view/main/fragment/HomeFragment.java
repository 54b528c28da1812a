/*
 * Home screen fragment. Feature tiles open editing and sharing screens behind a permission check,
 * a looping banner shows local images, and a membership card is rebuilt on each resume from stored
 * preferences. Permissions go through EasyPermissions: the feature tiles use request codes 1 to 8,
 * and onPermissionsGranted maps each code to the screen it opens. A denial shows a settings
 * dialog; for storage, the code is kept in deniedCode so returning from settings can open the same
 * screen. The camera tile writes a photo file and, on a successful capture, passes its path to the
 * watermark screen.
 */
package com.torvetec.photoshuiyin.view.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.util.NetWorkUtils;
import com.torvetec.photoshuiyin.util.OnMultiClickListener;
import com.torvetec.photoshuiyin.util.PhotoBitmapUtils;
import com.torvetec.photoshuiyin.util.SharedUtil;
import com.torvetec.photoshuiyin.view.accessibility.senior.WechatForwardActivity;
import com.torvetec.photoshuiyin.view.accessibility.senior.WechatNofoldingActivity;
import com.torvetec.photoshuiyin.view.sonview.home.Puzzle.PuzzleActivity;
import com.torvetec.photoshuiyin.view.sonview.home.addframe.AddframeActivity;
import com.torvetec.photoshuiyin.view.sonview.home.addwatermark.AddwatermarkActivity;
import com.torvetec.photoshuiyin.view.sonview.home.cutaway.CutawayActivity;
import com.torvetec.photoshuiyin.view.sonview.home.makegif.MakeGifActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    /**
     * 存储权限 （READ_EXTERNAL_STORAGE， WRITE_EXTERNAL_STORAGE）
     */
    String[] mPermissionList = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Path of the file the camera app writes to. cameraone sets it, and onActivityResult reads it
     * for request 1.
     */
    private String photoPath;
    private File photo_file;
    /**
     * Storage request code of the last denied feature, opened when the settings screen returns
     * with storage granted.
     */
    private int deniedCode;
    /**
     * These three views are filled in by setmembervip.
     */
    private ConvenientBanner convenientBanner;
    private TextView memberdatenumber,membertext;
    private Button oppenmember;
    /**
     * 首页轮播图
     */
    private List<Integer> localImages;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each tile's request code must match its case in onPermissionsGranted. Code 2 asks for
        // the camera, and codes 1 and 3 to 8 ask for storage.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        //首页功能点击
        view.findViewById(R.id.batchshuiyinid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissionread(AddwatermarkActivity.class,1);
            }
        });
        view.findViewById(R.id.phoneshuiyinid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(2);
            }
        });
        view.findViewById(R.id.cutawayid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissionread(CutawayActivity.class,3);
            }
        });
        view.findViewById(R.id.addphoneid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissionread(PuzzleActivity.class,4);
            }
        });
        view.findViewById(R.id.gifmakeid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getPermissionread(MakeGifActivity.class,5);
            }
        });
        view.findViewById(R.id.addframeid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissionread(AddframeActivity.class,6);
            }
        });
        view.findViewById(R.id.sendwechatmoments).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                getPermissionread(WechatNofoldingActivity.class,7);
            }
        });
        view.findViewById(R.id.forwardwachatid).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                getPermissionread(WechatForwardActivity.class,8);
            }
        });
        view.findViewById(R.id.memberid).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
            }
        });

        //设置信息
        memberdatenumber=(TextView)view.findViewById(R.id.memberdatenumber);
        membertext=(TextView)view.findViewById(R.id.membertext);
        oppenmember=(Button)view.findViewById(R.id.oppenmember);
        oppenmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (!NetWorkUtils.isNetworkAvailable(getContext())) {
                        Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
            }
        });
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        //本地图片例子
        localImages = new ArrayList<Integer>();
        // Three entries give three banner pages and three indicator dots, all with the same
        // drawable.
        localImages.add(R.drawable.icon_homebanner1);
        localImages.add(R.drawable.icon_homebanner1);
        localImages.add(R.drawable.icon_homebanner1);
        //简单使用
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                //设置自动切换（同时设置了切换时间间隔）
                .startTurning(3000)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                //设置指示器居中
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Positions index localImages. Position 0 has no case, and positions 1 and
                        // 2 start nothing here.
                        switch (position) {
                            case 1:
                                if (!NetWorkUtils.isNetworkAvailable(getContext())) {
                                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                break;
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
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so membership values stored while the fragment was away show up
        // when it returns.
        setmembervip();
    }
    /**
     * 设置会员信息
     */
    public void setmembervip(){
        // A missing due time takes the not-logged-in branch. Otherwise the stored time is parsed
        // and compared with the current time.
        if(SharedUtil.getString("membershipduetime")!=null){
            // The pattern must match the stored string. On a ParseException no view is changed, so
            // the texts from the layout or the previous resume remain.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//这里要注意日期格式
            try {
                Date mydata=formatter.parse(SharedUtil.getString("membershipduetime"));//会员到期时间
                Date mynowdata=new Date();
                long between =mydata.getTime()-mynowdata.getTime();//得到两者的毫秒数
                //未到期时显示剩余会员天数
                  if (between>0){
                      // Milliseconds are divided down to whole days and truncated, then one is
                      // added for display. For example, 36 hours left is 129,600,000 ms, which
                      // gives 1 day and shows 2 days; any positive time under a day shows 1.
                      int longint = (int) (between / 1000 / 60 / 60 / 24);//得到天数
                      memberdatenumber.setText("会员时长：" + (longint+1) + "天");
                      memberdatenumber.setTextColor(Color.parseColor("#141416"));
                      //判断会员等级
                      if(SharedUtil.getInt("memberstate")>2){
                          membertext.setText("邀请好友，得现金奖励");
                          oppenmember.setText("立即开通");
                      }else{
                          membertext.setText("开通高级会员，享受更多权益");
                          oppenmember.setText("充值会员");
                      }
                  }else{
                      memberdatenumber.setText("会员已到期");
                      memberdatenumber.setTextColor(Color.parseColor("#EE501C"));
                      membertext.setText("充值会员，继续享受权益");
                      oppenmember.setText("充值会员");
                      // Order matters here. A memberstate of 0 overwrites every expired-state text
                      // set just above with the not-yet-a-member texts.
                      if(SharedUtil.getInt("memberstate")==0){
                          memberdatenumber.setText("您当前暂未开通会员");
                          memberdatenumber.setTextColor(Color.parseColor("#141416"));
                          oppenmember.setText("立即开通");
                          membertext.setText("开通会员畅享权益，低至0.13/天");
                      }
                  }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            memberdatenumber.setText("您当前暂未登录");
            memberdatenumber.setTextColor(Color.parseColor("#141416"));
            membertext.setText("开通会员畅享权益，低至0.13/天");
            oppenmember.setText("立即开通");
        }

    }
    //启动相机
    private void cameraone() {
        Log.d("print", getClass().getSimpleName() + ">>>>------获取权限打开相机------->");
        // Builds a target file path and hands its Uri to the camera app as EXTRA_OUTPUT, so the
        // full-size photo is written there.
        photoPath = PhotoBitmapUtils.getPhotoFileName(getContext(), "camera");
        photo_file = new File(photoPath);
        if (photo_file != null) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //兼容android7.0 使用共享文件的形式
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri fileUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", photo_file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            } else {
                Uri fileUri = Uri.fromFile(photo_file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            }
            // This activity-result code 1 is separate from permission request code 1 in
            // onPermissionsGranted.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result opens the watermark screen with the photo path. A cancelled capture
        // opens nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Log.d("print", getClass().getSimpleName() + ">>>>-------拍照成功------>" + photoPath);
            Intent intent = new Intent(getContext(), AddwatermarkActivity.class);
            intent.putExtra("path", photoPath);
            startActivity(intent);
        }
        // The camera denial dialog sets no request code, so its return arrives under
        // EasyPermissions' default settings code 16061.
        if (requestCode == 16061) {
            Log.i("print", "onPermissionsDenied:------>自定义设置授权后返回APP");
            if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
                //相机权限已授予
                cameraone();
            } else {
                Toast.makeText(getContext(), "拍照需要授权", Toast.LENGTH_SHORT).show();
            }
        }
        // Return from the settings screen opened by the storage-denial dialog, which sets code 3.
        // This is separate from permission request code 3. The denied feature opens once granted.
        if (requestCode == 3) {
            Log.i("print", "onPermissionsDenied:------>自定义设置授权后返回APP");
            if (EasyPermissions.hasPermissions(requireContext(), mPermissionList)) {
                // Reuses the grant handler to open the screen for the remembered code. If
                // deniedCode was never set it is 0, which reaches the default case and opens
                // nothing.
                onPermissionsGranted(deniedCode, Arrays.asList(mPermissionList));
            } else {
                Toast.makeText(getContext(), "未授权读取相册权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //请求一个权限
    private void requestPermission(int RC_CAMERA) {
        // Callers pass 2. If the camera is already granted it opens at once; otherwise a granted
        // result comes back through onPermissionsGranted case 2.
        if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
            //相机权限已授予
            cameraone();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(HomeFragment.this, "拍照需要相机权限",
                    RC_CAMERA, Manifest.permission.CAMERA);
        }
    }

    //读取存储权限
    private void getPermissionread(Class activity, int code) {
        // Both read and write must be held. If they are, the screen starts directly without
        // passing through onPermissionsGranted. If not, the result arrives through
        // onRequestPermissionsResult under the given code.
        if (EasyPermissions.hasPermissions(requireContext(), mPermissionList)) {
            // Already have permission, do the thing
            Intent intent = new Intent(getContext(), activity);
            startActivity(intent);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(HomeFragment.this, "需要授权才能访问相册",
                    code, mPermissionList);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, HomeFragment.this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("print", "打印>>>>全部授权------------->");
        // Cases 1 and 3 to 8 open the same screens that getPermissionread starts when storage is
        // already granted; case 2 opens the camera.
        switch (requestCode) {
            case 1://本地图片处理
                Intent intent = new Intent(getContext(), AddwatermarkActivity.class);
                startActivity(intent);
                break;
            case 2://启动摄像头处理
                cameraone();
                break;
            case 3:
                //智能抠图
                Intent intent1 = new Intent(getContext(), CutawayActivity.class);
                startActivity(intent1);
                break;
            case 4:
                //图片拼接
                Intent intent2 = new Intent(getContext(), PuzzleActivity.class);
                startActivity(intent2);
                break;
            case 5://GIF制作
                Intent intent3 = new Intent(getContext(), MakeGifActivity.class);
                startActivity(intent3);
                break;
            case 6://添加边框
                Intent intent4 = new Intent(getContext(), AddframeActivity.class);
                startActivity(intent4);
                break;
            case 7://朋友圈不折叠
                Intent intent5 = new Intent(getContext(), WechatNofoldingActivity.class);
                startActivity(intent5);
                break;
            case 8://微信转发
                Intent intent6 = new Intent(getContext(), WechatForwardActivity.class);
                startActivity(intent6);
                break;
            default:
                break;
        }
    }
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("print", getClass().getSimpleName() + ">>>>-------拒绝或者部分授权------>");
        // The camera dialog sets no request code, so its return is handled under 16061. The
        // storage dialog below sets 3.
        if (requestCode == 2) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setRationale("需要获取拍照权限，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("不行")
                    .build()
                    .show();
        } else {
            // Each storage denial overwrites this, so returning from settings opens only the most
            // recently denied feature.
            deniedCode = requestCode;
            //获取读写权限
            new AppSettingsDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setRationale("需要获取读写手机存储，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("不行")
                    .setRequestCode(3)//从设置页返回后的请求码
                    .build()
                    .show();
        }


    }
    /**
     * 首页轮播定义
     */
    public class LocalImageHolderView implements Holder<Integer> {
        private ImageView imageView;

        /**
         * One ImageView is built in code for each page, and FIT_XY stretches the image to fill it.
         */
        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            // data is a drawable resource id taken from localImages.
            imageView.setImageResource(data);
        }
    }
}
