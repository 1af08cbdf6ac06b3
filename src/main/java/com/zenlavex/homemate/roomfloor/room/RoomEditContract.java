package com.zenlavex.homemate.roomfloor.room;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.Room;

/**
 * Function： Room编辑View与Presenter契约接口
 * <p>
 * Note: MVP设计模式，每个Activity/Fragment的View与Presenter独立设计，相关接口在本契约中。
 * <p>
 *
 */
public interface RoomEditContract {

    /**
     * 编辑Room View需要实现的接口
     */
    public interface RoomEditView extends ValueListener {

        /**
         * 添加完必须关闭当前的Activity
         */
        void onSaveFinished();

        /**
         * Room缩略图图片处理完成。
         *
         * @param thumbImageUrl 缩略图Url
         */
        void onThumbnailSaved(String thumbImageUrl);

        /**
         * 保存Room成功
         */
        void onRoomSaved();
    }


    /**
     * 编辑Room功能Presenter需要实现的接口
     */
    public interface RoomEditPresenter extends Marker {

        /**
         * 新增Room，由Presenter保存新的Room。
         *
         * @param room 新的Room
         */
        void addRoom(Room room);

        /**
         * 修改Room，由Presenter修改Room。
         *
         * @param room 待修改的Room
         */
        void modifyRoom(Room room);

        /**
         * 上传Room缩略图用作Room背景图片。
         *
         * @param thumbFileName Room缩略图图片名。
         * @param imageFile     待上传的图片文件
         */
        void uploadImage(String thumbFileName, String imageFile);

        /**
         * 释放资源
         */
        void release();
    }
}
