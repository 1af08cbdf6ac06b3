/*
 * Shows a QR code for one family so others can scan it to join. onCreate reads the Family passed
 * under FamilyKeys.KEY_FAMILY and fills the tip text. It then calls initViews and showQrCode,
 * which build the image through FamilyJoinExistPresenter. The view-contract callbacks do nothing
 * on this screen.
 */
package com.zenlavex.homemate.user.family;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.user.family.detailsnew.FamilyDetailsContract;
import com.zenlavex.homemate.user.family.detailsnew.FamilyJoinExistPresenter;
import com.smarthome.gynoid.R;

import java.io.Serializable;

/**
 * Description:家庭二维码
 * 用于显示家庭二维码，可以通过二维码邀请成员加入家庭。
 */
public class FamilyQrCodeActivity extends BaseActivity implements
        FamilyDetailsContract.View2 {

    private FamilyJoinExistPresenter qrPresenter;
    private ImageView qrImageView;
    private Family family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_qrcode);
        Serializable serializable = getIntent().getSerializableExtra(FamilyKeys.KEY_FAMILY);
        // Without a Family extra the activity logs and returns after setting the layout. No tip or
        // code is shown, and the activity stays open.
        if (serializable != null && serializable instanceof Family) {
            family = (Family) serializable;
        } else {
            Logger2.getLongLogger().logInfo("FamilyNameModifyActivity serializable:" + serializable);
            return;
        }
        TextView tvQrcodeTip = (TextView) findViewById(R.id.tv_qrcode_tip);
        String tips = getString(R.string.family_qr_tips);
        // The tip string is a format pattern whose placeholder takes the app name.
        tips = String.format(tips, getString(com.danale.cloud.R.string.app_name));
        tvQrcodeTip.setText(tips);
        initViews();
        showQrCode();
    }


    /**
     * 初始化布局
     */
    private void initViews() {
        qrImageView = (ImageView) findViewById(R.id.createFamilyQRImage);
    }

    /**
     * 生成二维码
     */
    public void showQrCode() {
        // initViews must run first, because qrImageView is assigned there and would be null here
        // otherwise. A new presenter is created on each call.
        qrPresenter = new FamilyJoinExistPresenter(this);
        Bitmap qrCodeBitmap = qrPresenter.createQrCode(family);
        qrImageView.setImageBitmap(qrCodeBitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onFamilyPicChanged(String url) {

    }

    @Override
    public void onFlagChanged(boolean isShowing) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onFamilyOperated(int operation) {

    }

    @Override
    public void onFamilyOperateFailed(int error) {

    }

    @Override
    public void onOperateError(int error) {

    }
}
