/*
 * Base screen for adding a device: shows a product image, name and company, and a next button. A
 * click while logged in shows a progress dialog and calls addDevice, a hook that subclasses fill
 * in and answer through onAddDeviceResult; a click while logged out shows the login dialog
 * instead.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

public class BaseAddUnbindDeviceActivity extends BaseActivity{

    private ImageView productImageView;
    private Button nextButton;
    private TextView productNameView;
    private TextView companyNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_unbind_device);
        initViews();
        initListener();
    }

    private void initViews() {
        nextButton = (Button) findViewById(R.id.nextButton);
        productImageView = (ImageView) findViewById(R.id.productImageView);
        productNameView = (TextView) findViewById(R.id.productNameTextView);
        companyNameView = (TextView) findViewById(R.id.companyNameTextView);
    }

    private void initListener() {
        nextButton.setOnClickListener(this);
    }

    /**
     * The views are found in onCreate, so subclasses call this and loadProductImage only after
     * super.onCreate.
     */
    protected void setProductInfo(String productName,String companyName){
        productNameView.setText(productName);
        companyNameView.setText(companyName);
    }

    protected void loadProductImage(String productImage){
        ImageLoader.getInstance().displayImage(productImage, productImageView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (UserSession.getInstance(mAppContext).isLoggedIn()) {
            showDialog(null, getString(R.string.ap_config_add_device));
            addDevice();
        } else {
            showLoginDialog();
        }
    }

    /**
     * Does nothing here; a subclass sends its request and passes the resulting error code to
     * onAddDeviceResult.
     */
    protected void addDevice(){

    }

    protected void onAddDeviceResult(int errorCode){
        // Code 0 opens MainActivity and closes this screen; any other code is shown as an error
        // toast, with 9 shown as 27.
        if(errorCode == 0){
            startActivity(new Intent(mAppContext,MainActivity.class));
            finish();
        }else {
            if(errorCode == 9){
                errorCode = 27;
            }
            ToastUtil.showErrorCode(errorCode);
        }
    }
}
