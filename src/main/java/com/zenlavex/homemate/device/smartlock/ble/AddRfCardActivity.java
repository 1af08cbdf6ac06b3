/*
 * Puts the lock into card-add mode for one lock user as soon as the screen opens, then waits for
 * the lock to report card statuses. The add command's onResult callback handles refusals such as
 * an existing or a repeated card. onEvent, registered through the DoorUserInfoDispatcher listener,
 * shows the success layout when the card is added. A socket error event for the same lock closes
 * the screen through a dialog. Whenever a user was loaded, onDestroy sends ModifyDoorUserCommand
 * for that user.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.event.ApSocketEvent;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.apcontrol.DoorUserInfoDispatcher;
import com.zenlavex.homemate.model.lock.apcontrol.DoorUserItemHelper;
import com.zenlavex.homemate.model.lock.apcontrol.ModifyDoorUserCommand;
import com.zenlavex.homemate.model.lock.apcontrol.SetDoorUserItemCommand;
import com.zenlavex.homemate.model.lock.apcontrol.event.BaseLockEvent;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

/**
 * Description: c1添加ic卡/添加紧急ic卡
 */
public class AddRfCardActivity extends BaseActivity implements SetDoorUserItemCommand.ResultListener, DoorUserInfoDispatcher.Listener {

    DoorUserBind doorUser;
    /**
     * Slot index from "ble_pwd_pos". In onResult, 1 selects the urgent-card label.
     */
    private int cardPos;
    /**
     * Field name from DoorUserBindHelper.getRemoteField(cardPos). "rf1" means the normal card, and
     * any other value the urgent card.
     */
    String cardTypeName;
    private RelativeLayout addRfLayout;
    private RelativeLayout addRfSuccessLayout;
    private TextView addRfSuccessTip;
    private Button finishButton;
    private SetDoorUserItemCommand lockCardAdder;
    /**
     * Created in initViews but sent only from onDestroy, with the user's uid and authorized id.
     */
    private ModifyDoorUserCommand lockCardCanceler;
    private DoorUserInfoDispatcher rfCardController;
    private CustomizeDialog errorDialog;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_add_rf);
        // Registered before the null check, so the unconditional unregisterEvent in onDestroy
        // stays balanced even when the screen finishes at once.
        registerEvent(this);

        cardPos = getIntent().getIntExtra("ble_pwd_pos", 0);
        doorUser = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        if (doorUser == null) {
            Logger2.getMainLogger().logError("ble door user is null");
            finish();
            return;
        }
        cardTypeName = DoorUserBindHelper.getRemoteField(cardPos);
        initViews();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        addRfLayout = (RelativeLayout) findViewById(R.id.rlAddRf);
        addRfSuccessLayout = (RelativeLayout) findViewById(R.id.rlAddRfSuccessLayout);
        addRfSuccessTip = (TextView) findViewById(R.id.tvAddRfSuccessTip);
        finishButton = (Button) findViewById(R.id.btnFinish);
        finishButton.setOnClickListener(this);

        lockCardAdder = new SetDoorUserItemCommand(getApplicationContext());
        lockCardAdder.setCallback(this);
        // The add request carries a null value, only the field and the card's default label.
        lockCardAdder.send(doorUser.getUid(), doorUser.getAuthorizedId(), cardTypeName, null, LockItemLabels.getCardLabel(cardPos));

        lockCardCanceler = new ModifyDoorUserCommand(getApplicationContext());
        // 实时通知添加成功
        rfCardController = new DoorUserInfoDispatcher();
        rfCardController.addListener(this);

        // Example: cardTypeName "rf1" gives the lock_card label, and any other value gives
        // lock_urgent_card. The title is the add string, a space, and that label.
        boolean isNormalCard = cardTypeName.equals("rf1");
        rfCardController.setItem(cardTypeName);
        String item = getResources().getString(isNormalCard ? R.string.lock_card : R.string.lock_urgent_card);
        rfCardController.setValue(item);

        String operation = getString(R.string.add);
        String title = operation + " " + item;
        navigationBar.setCenterTitleText(title);
    }

    @Override
    public void onEvent(BaseLockEvent lockEvent) {
        if (lockEvent == null || doorUser == null) {
            return;
        }
        // Events from any other lock are ignored by comparing their uid with the user's uid.
        if (lockEvent.getUid() == null || !lockEvent.getUid().equals(doorUser.getUid())) {
            return;
        }

        int pwdPos = lockEvent.getStatus();
        // Command 512 with status 0 is the success case. The other statuses below are checked
        // whatever the command is.
        if (lockEvent.getCmd() == 512
                && pwdPos == 0) {
            boolean isNormalCard = cardTypeName.equals("rf1");

            // The default card label is saved only when the user has no code stored for this slot,
            // so an existing value is never overwritten.
            if (StringUtil.isEmpty(DoorUserBindHelper.getRemoteCode(doorUser, cardPos))) {
                if (isNormalCard) {
                    doorUser.setRf1(getResources().getString(R.string.lock_card));
                } else {
                    doorUser.setRf2(getResources().getString(R.string.lock_urgent_card));
                }
                DoorUserBindDao.getInstance().saveBind(doorUser);
            }

            // The left bar text is cleared, and the success layout with its tip is shown.
            navigationBar.setLeftText("");
            addRfSuccessLayout.setVisibility(View.VISIBLE);
            addRfSuccessTip.setText(isNormalCard ? R.string.add_rf_success_tip : R.string.add_rf_urgent_success_tip);
        } else if (pwdPos == 66) {
            // 0x42(66): 添加失败
            String message = getString(R.string.add_rf_fail);
            new CustomizeDialog(this).showSingleBtnDialog(message, true);
        } else if (pwdPos == 68) {
            // 重复卡
            ToastUtil.showToastResId(R.string.add_rf_card_repeat);
        } else if (pwdPos == 70) {
            // 卡类型错误
            ToastUtil.showToastResId(R.string.rf_card_type_error);
        }
    }

    public void onEventMainThread(ApSocketEvent event) {
        // Handled only while the screen is visible, and only for result 10258 with a uid matching
        // the user's.
        if (isVisible() && event != null && doorUser != null) {
            if (event.getResult() == 10258) {
                String uid = event.getUid();
                String doorUserUid = doorUser.getUid();
                if (uid != null && doorUserUid != null && uid.equals(doorUserUid)) {
                    // An open error dialog is dismissed first, so at most one is shown. Its button
                    // closes the screen.
                    if (errorDialog != null && errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }
                    errorDialog = new CustomizeDialog(this);
                    errorDialog.showSingleBtnDialog(getString(R.string.c1_socket_error), new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            errorDialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnFinish:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterEvent(this);
        super.onDestroy();
        // Sent on every destroy once a user was loaded, including after success and after onResult
        // has already finished the screen.
        if (lockCardCanceler != null && doorUser != null) {
            lockCardCanceler.send(doorUser.getUid(), doorUser.getAuthorizedId());
        }
        if (rfCardController != null) {
            // The dispatcher is unregistered and this listener removed, so later events no longer
            // reach this activity.
            rfCardController.unregister();
            rfCardController.removeListener(this);
        }
    }

    @Override
    public void onResult(int result, BaseLockEvent event) {
        Logger2.getSecondaryLogger().logInfo("result=" + result);
        // Callbacks that arrive after finish() are dropped.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (result == 67) {
            // 用户类型已存在
            String common = getString(R.string.lock_card);
            // Example: cardPos 1 formats the message with the urgent-card label, and any other
            // slot with the normal card label.
            String fingerPrint = cardPos == 1 ? getString(R.string.lock_urgent_card) : common;
            String message = String.format(getString(R.string.c1_validation_added), fingerPrint);
            ToastUtil.showToast(message);
            // 设置成已添加
            doorUser = DoorUserBindDao.getInstance().findLatestByUidAuthorizedId(doorUser.getUid(), doorUser.getAuthorizedId());
            // Writes the card's default label into its field on the freshly loaded record so the
            // card shows as added, then the screen closes.
            DoorUserItemHelper doorUserItemHelper = new DoorUserItemHelper();
            doorUserItemHelper.setItem(DoorUserBindHelper.getRemoteField(cardPos));
            doorUserItemHelper.setValue(LockItemLabels.getCardLabel(cardPos));
            doorUserItemHelper.updateDoorUser(doorUser.getUid(), doorUser);
            finish();
        } else if (result == 68) {
            // 重复卡
            ToastUtil.showToastResId(R.string.add_rf_card_repeat);
        } else if (result == 32) {
            // Status 32 removes the door user and closes the screen.
            ToastUtil.showFailType(FailType.WIFI_C1, result);
            DoorUserItemHelper.deleteDoorUser(doorUser.getUid(), doorUser.getAuthorizedId(), doorUser.getUniqueId(),
                    doorUser.getModifiedRecord());
            finish();
        } else if (result != 0) {
            String message = getString(R.string.add_rf_fail);
            new CustomizeDialog(this).showSingleBtnDialog(message, true);
        }
    }
}
