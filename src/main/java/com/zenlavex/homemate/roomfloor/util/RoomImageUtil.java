/*
 * Manages room images. Bitmaps from bundled bg_room_ drawables or user-picked files are resized
 * into three sizes (background, thumbnail, switch) and written as WEBP into the app's files
 * directory. Each file is named by an image name plus a type suffix. Path helpers rebuild those
 * names and fall back to the default index's files when a name is empty, unmatched or not written.
 * A room type maps to an image index through two parallel integer resource arrays. Separate decode
 * helpers load bundled drawables straight into memory with sample sizing, without touching saved
 * files. initDefaultGallery writes files for indices 1 to ROOM_IMAGE_COUNT, and hasAllRoomImages
 * checks that all of them exist.
 */
package com.zenlavex.homemate.roomfloor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RoomImageUtil {
    /**
     * Number of bundled bg_room_ drawables, numbered 1 through this value. Both initDefaultGallery
     * and hasAllRoomImages walk this range.
     */
    public static final int ROOM_IMAGE_COUNT = 12;
    /**
     * Index used when a name is empty or unparsable, or a room type has no match.
     * getDefaultImagePath also names its files from it.
     */
    public static final int DEFAULT_IMAGE_INDEX = 6;
    /**
     * Used for custom images over 8 MB and in decodeRoomBitmapById. A value of 2 halves width and
     * height, keeping about a quarter of the pixels.
     */
    public static final int IMAGE_SAMPLE_SIZE = 2;
    private static final String ROOM_DIR_NAME = "room";
    /**
     * Appending an index gives the drawable name looked up with getIdentifier, e.g. index 3 gives
     * bg_room_3.
     */
    private static final String BG_ROOM_PREFIX = "bg_room_";
    /**
     * Name whose files deleteDefaultImages removes. It lies outside the 1-based gallery indices,
     * so those files are not overwritten by initDefaultGallery.
     */
    private static final int DEFAULT_ROOM_ID = 0;

    private static String APP_TAG = "HomeMate";

    public static boolean isExternalStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so read-only media reports false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @param imageName 图片名称
     * @param imageType 图片类型：背景图、缩略图或开关图片
     * @return 图片在应用文件目录中的路径
     */
    public static String getRoomImageFilePath(String imageName,ImageType imageType) {
        String fileName = null;
        String path = null;
        try {
            // The suffix is appended directly to the name, e.g. name "3" with ROOM_THUMB gives
            // "3_thumb". That string is then appended to the files directory path as returned.
            fileName = imageName+getImageSuffix(imageType);
            final Context context = ViHomeProApp.getSharedContext();
            path = context.getFilesDir().getPath();
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so this method always returns a string.
            e.printStackTrace();
        }
        return path + fileName;
    }

    public static boolean isFileExists(String filePath) {
        // A path that StringUtil.isEmpty rejects gives false without any file system access.
        if (!StringUtil.isEmpty(filePath)) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    public static String getDefaultImagePath(ImageType imageType) {
        // With index 6 and ROOM_BG, the name part becomes "6_bg".
        return getRoomImageFilePath(String.valueOf(DEFAULT_IMAGE_INDEX), imageType);
    }

    /**
     * 图片的后缀
     *
     * @param type 图片类型：背景图、缩略图或开关图片
     * @return 对应的文件名后缀
     */
    public static String getImageSuffix(ImageType type) {
        String suffix = "";
        // Each type has its own suffix, so one image name maps to three separate files.
        switch (type) {
            case ROOM_BG:
                suffix = "_bg";
                break;
            case ROOM_THUMB:
                suffix = "_thumb";
                break;
            case ROOM_SWITCH:
                suffix = "_switch";
                break;
            default:
                break;
        }
        return suffix;
    }

    /**
     * 程序默认房间图片读取压缩后再储存到文件
     */
    public static synchronized void initDefaultGallery() {
        // The method is synchronized on the class, so two calls cannot run their write loops at
        // the same time.
        Context context = ViHomeProApp.getSharedContext();
        long start = System.currentTimeMillis();
        String packageName = context.getPackageName();
        for (int i = 1; i <= ROOM_IMAGE_COUNT; i++) {
            String fileName = BG_ROOM_PREFIX + i;//图片的名字
            // Each drawable is resolved by name at runtime. Its decoded bitmap is written as three
            // files named by index i, e.g. "1_bg", "1_thumb" and "1_switch".
            int id = context.getResources().getIdentifier(fileName, "drawable", packageName);
            saveResourceBitmap(context, id, String.valueOf(i));
        }
        // Runs after all gallery files are written and removes the three files stored under
        // DEFAULT_ROOM_ID.
        deleteDefaultImages();
        Logger2.getLongLogger().logInfo("default gallery init compress time:" + (System.currentTimeMillis() - start));
    }

    /**
     * 删除程序默认图片
     */
    private static void deleteDefaultImages() {
        String defaultRoomId = String.valueOf(DEFAULT_ROOM_ID);
        File defaultBgImage, defaultThumbImage,defaultSwitchImage;
        // Each type is handled independently, and the return value of delete is not checked.
        if (isImageExists(defaultRoomId, ImageType.ROOM_BG)) {//删除默认的背景图片
            defaultBgImage = new File(getRoomImageFilePath(defaultRoomId,ImageType.ROOM_BG));
            if (defaultBgImage.exists()) {
                defaultBgImage.delete();
            }
        }
        if (isImageExists(defaultRoomId, ImageType.ROOM_THUMB)) {//删除默认的缩略图
            defaultThumbImage = new File(getRoomImageFilePath(defaultRoomId,ImageType.ROOM_THUMB));
            if (defaultThumbImage.exists()) {
                defaultThumbImage.delete();
            }
        }
        if (isImageExists(defaultRoomId, ImageType.ROOM_SWITCH)){//删除默认的开关图片
            defaultSwitchImage = new File(getRoomImageFilePath(defaultRoomId,ImageType.ROOM_SWITCH));
            if (defaultSwitchImage.exists()){
                defaultSwitchImage.delete();
            }
        }

    }


    public static boolean hasAllRoomImages() {
        // Returns false at the first missing file. True requires 12 indices × 3 types = 36
        // existing files.
        for (int i = 1; i <= ROOM_IMAGE_COUNT; i++) {
            String roomId = String.valueOf(i);
            if (!isImageExists(roomId, ImageType.ROOM_BG)) {
                return false;
            }
            if (!isImageExists(roomId, ImageType.ROOM_THUMB)){
                return false;
            }
            if (!isImageExists(roomId, ImageType.ROOM_SWITCH)){
                return false;
            }
        }
        return true;
    }

    /**
     * 根据房间id和图片类型判断，该房间是否有对应的图片
     *
     * @param roomId    房间id
     * @param imageType 图片类型：背景图、缩略图或开关图片
     * @return 如果图片存在则返回true,否则false
     */
    public static boolean isImageExists(String roomId, ImageType imageType) {
        // The roomId is used as the image name, so any name works here, including gallery indices
        // such as "1".
        String path = RoomImageUtil.getRoomImageFilePath(roomId,imageType);
        File file = new File(path);
        return file.exists();
    }

    /**
     * 根据图片名称获取房间图片路径，图片名称为空时用房间类型匹配图片，找不到时返回默认图片路径
     */
    public static String getRoomImagePathByName2(Context mContext, int mRoomType, String imageName, ImageType imageType) {
        // Computed first so each fallback branch can return it.
        String defaultPath = getDefaultImagePath(imageType);//获取默认图片的路径
        // An empty name is replaced by the room type's match. The type's position in
        // room_type_array selects the int at the same position in room_img_index_array. If the two
        // arrays differ in length, no match is tried.
        if (TextUtils.isEmpty(imageName)) {
            boolean isMatched = false;
            if (mContext != null) {

                int[] roomTypeArray = mContext.getResources().getIntArray(R.array.room_type_array);//获取房间类型数组
                int[] roomImageArray = mContext.getResources().getIntArray(R.array.room_img_index_array);//获取导入应用程序内的房间图片数组
                Logger2.getCommLogger().logDebug("RoomImageUtil: getRoomImagePathByName(imageName is empty !)");
                //先用roomType匹配图片
                if (roomTypeArray != null && roomImageArray != null && roomTypeArray.length == roomImageArray.length) {
                    int length = roomTypeArray.length;
                    for (int i = 0; i < length; i++) {
                        if (roomTypeArray[i] == mRoomType) {
                            Logger2.getTraceLogger().logInfo("使用roomType匹配图片" + "roomType=" + mRoomType);
                            imageName = "" + roomImageArray[i];//如果找到答案
                            isMatched = true;
                            break;
                        }
                    }
                }
            } else {
                Logger2.getTraceLogger().logInfo("context is null ");
            }
            // A null context also ends here, because no match was attempted.
            if (!isMatched) {//没有匹配到合适的图片，返回默认图片
                return defaultPath;
            }
        }
        // A given name and a matched index both pass through this existence check. A name whose
        // file has not been written still falls back to the default path.
        String path = getRoomImagePath(imageName, imageType);
        File file = new File(path);
        if (file.exists()) {//判断文件是否存在
            return path;
        } else {
            Logger2.getCommLogger().logDebug("RoomImageUtil: getRoomImagePathByName(file.exists == false !)");
        }
        return defaultPath;
    }

    /**
     * 压缩自定义图片，添加旋转因子，转储webp
     *
     * @param filePath 文件路径
     * @param roomId   保存的文件名
     */
    public static void compressSaveCustomBitmap(String filePath, String roomId) {
        // Decoding does not apply the EXIF orientation, so it is read first. Missing or unreadable
        // EXIF gives 0, and then no rotation is done.
        int degree = getImageRotationDegree(filePath);//获取图片的旋转角度
        Logger2.getCommLogger().logDebug("RoomImageUtil: degree:" + degree);
        double imageSize = FileSizeUtil.getFileSizeMb(filePath);//获取图片的大小
        Logger2.getCommLogger().logDebug("compressSaveCustomBitmap: imageSize == " + imageSize + "MB");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Files over 8 MB decode at sample size 2, e.g. 4000×3000 decodes as 2000×1500. If the
        // size lookup failed it reports 0 MB, so such files decode at full size.
        if (imageSize > 8) {//图片大小大于8M
            options.inSampleSize = IMAGE_SAMPLE_SIZE;
        } else {
            options.inSampleSize = 1;
        }
        Bitmap originBitmap = BitmapFactory.decodeFile(filePath, options);
        if (originBitmap == null) {//如果导入的是一个错误文件，originBitmap==null
            Logger2.getCommLogger().logDebug("RoomImageUtil: decodeFile bitmap == null");
        } else {
            if (degree > 0) {
                // The original is kept so it can be recycled only when rotation returned a
                // different bitmap. Recycling a shared instance would break the rotated result.
                Bitmap sourceBitmap = originBitmap;
                originBitmap = rotateBitmap(degree, originBitmap);//对图片进行旋转调整
                if (sourceBitmap != originBitmap) {
                    sourceBitmap.recycle();
                }
            }
            if (originBitmap == null) {//处理后的图片还不存在
                Logger2.getCommLogger().logDebug("RoomImageUtil: rotaingImageView bitmap == null");
            } else {
                // This bitmap is handed to BitmapUtil.recycleBitmaps inside saveRoomThumbnails.
                // The isRecycled check below covers both outcomes of that call.
                saveRoomThumbnails(originBitmap,roomId);
            }
        }
        //回收导入的文件，图片
        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
        }

    }

    /**
     * 根据图片资源保存图片
     *
     * @param context
     * @param resourceId 图片资源
     * @param fileName   保存的文件名
     */
    public static void saveResourceBitmap(Context context, Integer resourceId, String fileName) {
        Bitmap bitmap = null;
        Resources res = context.getResources(); // 得到Resource对象
        // A resource that cannot be decoded gives null, and then no files are written.
        bitmap = BitmapFactory.decodeResource(res, resourceId);
        if (bitmap != null) {
            saveRoomThumbnails(bitmap, fileName);
        }
    }

    /**
     * 根据房间id保存原图，缩略图，和图标图片
     *
     * @param bitmap   要保存的图片
     * @param fileName 房间id
     */
    private static void saveRoomThumbnails(Bitmap bitmap,String fileName) {
        Context context = ViHomeProApp.getSharedContext();
        if (bitmap != null) {
            Bitmap bigBmp = null, smallBmp = null, selectedBmp = null;
            int screenWidth = DisplayUtil.getScreenWidth(context);
            int screenHeight = DisplayUtil.getScreenHeight(context);
            int bmpBigWidth = screenWidth;
            int bmpBigHeight = screenHeight;
            // The background target is screen-sized unless the source is shorter than the screen.
            // In that case the height becomes the source height capped at 1280, and the width
            // keeps the screen ratio. Example: screen 1080×1920 and source height 1000 give
            // 1080*1000/1920 = 562 (integer division), so the target is 562×1000.
            if (bitmap.getHeight() < screenHeight) {//对图片的高度进行处理，避免提取造成拉伸
                if (bitmap.getHeight() <= 1280) {
                    bmpBigHeight = bitmap.getHeight();
                } else {
                    bmpBigHeight = 1280;
                }
                bmpBigWidth = screenWidth * bmpBigHeight / screenHeight;
            }
            // The switch image is at most 352×208 and shrinks to the source's width or height on
            // either axis.
            int bmpSelectWidth = (bitmap.getWidth() > 352) ? 352 : bitmap.getWidth();
            int bmpSelectHeight = (bitmap.getHeight() < 208) ? bitmap.getHeight() : 208;
            // Three thumbnails fit across the screen width minus 52dp, and the height keeps the
            // screen ratio. Example: on a 1080×1920 screen where 52dp is 156 px, (1080-156)/3 =
            // 308 wide and 1920*308/1080 = 547 high.
            int bmpSmallWidth = (screenWidth - DisplayUtil.dp2px(context, 52)) / 3;
            int bmpSmallHeight = screenHeight * bmpSmallWidth / screenWidth;
            Logger2.getCommDebugLogger().logInfo("FileName=" + fileName);
            Logger2.getCommDebugLogger().logInfo("bmpBigWidth=" + bmpBigWidth + ";bmpBigHeight=" + bmpBigHeight);
            Logger2.getCommDebugLogger().logInfo("bmpSelectWidth=" + bmpSelectWidth + ";bmpSelectHeight=" + bmpSelectHeight);
            Logger2.getCommLogger().logDebug("bmpBigWidth:" + bmpBigWidth + ",bmpBigHeight:" + bmpBigHeight + ",bmpSmallWidth:" + bmpSmallWidth + ",bmpSmallHeight:" + bmpSmallHeight + ",bmpSelectWidth:" + bmpSelectWidth + ",bmpSelectHeight:" + bmpSelectHeight);
            // extractThumbnail scales and center-crops to the exact target size, so a different
            // aspect ratio is cropped rather than stretched.
            bigBmp = ThumbnailUtils.extractThumbnail(bitmap, bmpBigWidth, bmpBigHeight);//提取图片

            if (bigBmp != null) {
                saveRoomBitmap(bigBmp, fileName, ImageType.ROOM_BG);//保存原图
            }

            smallBmp = ThumbnailUtils.extractThumbnail(bitmap, bmpSmallWidth, bmpSmallHeight);
            if (smallBmp != null) {
                saveRoomBitmap(smallBmp, fileName, ImageType.ROOM_THUMB);//保存缩略图
            }
            selectedBmp = ThumbnailUtils.extractThumbnail(bitmap, bmpSelectWidth, bmpSelectHeight);
            if (selectedBmp != null) {
                saveRoomBitmap(selectedBmp, fileName, ImageType.ROOM_SWITCH);//保存选中之后的小图片
            }
            // The source bitmap goes to recycleBitmaps along with the three derived ones, so
            // callers should treat it as released after this call.
            BitmapUtil.recycleBitmaps(bigBmp, smallBmp, selectedBmp, bitmap);//回收图片
        }
    }

    /**
     * 通过view.post延后加载房间图片
     *
     * @param view      要显示图片的控件
     * @param imageType 图片类型
     * @param roomId    房间id
     */
    public static void loadRoomImageAsync(final ImageView view, final ImageType imageType, final String roomId) {
        // The runnable runs later on the view's UI thread, so decoding is deferred, not moved off
        // the main thread. roomId is parsed as a drawable index, and a null result leaves the
        // current image unchanged.
        view.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = createRoomThumbnail(imageType, roomId);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }


    /**
     * 加载房间bg图片
     *
     * @param roomType  房间type
     * @param imageName 图片名称
     * @return
     */
    public static Bitmap decodeRoomBgSmall(int roomType, String imageName) {
        final Context context = ViHomeProApp.getSharedContext();
        // A parsable name sets the index, and an unparsable one keeps the default. An empty name
        // maps the room type through getRoomImageIndex.
        int index = DEFAULT_IMAGE_INDEX;
        if (!StringUtil.isEmpty(imageName)) {
            try {
                index = Integer.parseInt(imageName);
            } catch (NumberFormatException e) {
            }
        } else {
            index = getRoomImageIndex(context, roomType);
        }
        String packageName = context.getPackageName();
        String fileName = BG_ROOM_PREFIX + index;//图片的名字
        int id = context.getResources().getIdentifier(fileName, "drawable", packageName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The first pass only fills outWidth and outHeight. The second pass decodes with a sample
        // size chosen for a 720×480 target.
        options.inJustDecodeBounds = true;
        decodeRawResource(context, id, options);
        options.inJustDecodeBounds = false;
        // Example: a 1440×2560 drawable has halves 720 and 1280. 1280 > 480 holds but 720 > 720
        // fails, so the sample stays 1.
        options.inSampleSize = calculateInSampleSize(options, 720, 480);
        return decodeRawResource(context, id, options);
    }

    /**
     * 加载房间bg图片
     *
     * @param roomType  房间type
     * @param imageName 图片名称
     * @return
     */
    public static Bitmap decodeRoomBgLarge(int roomType, String imageName) {
        final Context context = ViHomeProApp.getSharedContext();
        int index = DEFAULT_IMAGE_INDEX;
        // Same index rules as decodeRoomBgSmall. Only the 720×1280 target differs.
        if (!StringUtil.isEmpty(imageName)) {
            try {
                index = Integer.parseInt(imageName);
            } catch (NumberFormatException e) {
            }
        } else {
            index = getRoomImageIndex(context, roomType);
        }
        String packageName = context.getPackageName();
        String fileName = BG_ROOM_PREFIX + index;//图片的名字
        int id = context.getResources().getIdentifier(fileName, "drawable", packageName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = true;
        decodeRawResource(context, id, options);
        options.inJustDecodeBounds = false;
        // Example: 2160×3840 has halves 1080 and 1920. Both exceed the request at sample 1, so the
        // sample doubles to 2. At 2, 1920/2 = 960 is not above 1280, so the result is 2.
        options.inSampleSize = calculateInSampleSize(options, 720, 1280);
        return decodeRawResource(context, id, options);
    }

    /**
     * 用房间类型匹配房间图片序号，匹配不到时返回默认序号
     */
    public static int getRoomImageIndex(Context mContext, int mRoomType) {
        // Same parallel-array lookup as getRoomImagePathByName2, but the matched int is returned
        // directly. A null context, arrays of different length or an unknown type give the default
        // index.
        int index = DEFAULT_IMAGE_INDEX;
        if (mContext != null) {
            int[] roomTypeArray = mContext.getResources().getIntArray(R.array.room_type_array);
            int[] roomImageArray = mContext.getResources().getIntArray(R.array.room_img_index_array);
            Logger2.getCommLogger().logDebug("RoomImageUtil: getRoomImagePathByName(imageName is empty !)");
            //先用roomType匹配图片
            if (roomTypeArray != null && roomImageArray != null && roomTypeArray.length == roomImageArray.length) {
                int length = roomTypeArray.length;
                for (int i = 0; i < length; i++) {
                    if (roomTypeArray[i] == mRoomType) {
                        Logger2.getTraceLogger().logInfo("使用roomType匹配图片" + "roomType=" + mRoomType);
                        index = roomImageArray[i];
                        break;
                    }
                }
            }
        } else {
            Logger2.getTraceLogger().logInfo("context is null ");
        }
        return index;
    }


    public static Bitmap getDefaultRoomBitmap() {
        return decodeRoomBitmapById(DEFAULT_IMAGE_INDEX);
    }

    public static Bitmap decodeRoomBitmap(String imageName) {
        int index = DEFAULT_IMAGE_INDEX;
        try {
            // parseInt throws NumberFormatException for null as well as for non-numeric text, so
            // both keep the default index.
            index = Integer.parseInt(imageName);
        } catch (NumberFormatException e) {
        }
        return decodeRoomBitmapById(index);
    }

    public static Bitmap decodeRoomBitmapById(int index) {
        Context context = ViHomeProApp.getSharedContext();
        String packageName = context.getPackageName();
        String fileName = BG_ROOM_PREFIX + index;//图片的名字
        int id = context.getResources().getIdentifier(fileName, "drawable", packageName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inJustDecodeBounds = true;
        options.inInputShareable = true;
        // inJustDecodeBounds is set and then cleared before any decode. The result is one full
        // decode at a fixed sample size of 2, regardless of the drawable's size.
        options.inSampleSize = IMAGE_SAMPLE_SIZE;
        options.inJustDecodeBounds = false;
        return decodeRawResource(context, id, options);
    }

    /**
     * 根据requestedWidth和requestedHeight参数计算图片原实际宽高带到真实的inSample参数的大小
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {//尺寸压缩
        //源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;//设置的默认缩放为1
        // The sample doubles while both half-dimensions divided by it still exceed the request, so
        // the decoded image stays at least as large as requested on at least one axis. The method
        // needs outWidth and outHeight from a bounds-only decode. If those were left at 0, the
        // result is 1.
        if (height > reqHeight || width > reqWidth) {//源图片的高度或宽度大于规定值时才缩放
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {//将长和宽均缩放两倍
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 获取房间缩略图
     *
     * @param mImageType 图片类型
     * @param imageName 房间图片id
     * @return 房间缩略图
     */
    private static Bitmap createRoomThumbnail(ImageType mImageType, String imageName) {

        // The literal 6 here equals DEFAULT_IMAGE_INDEX and is used when the name does not parse.
        int index = 6;
        try {
            index = Integer.parseInt(imageName);
        } catch (NumberFormatException e) {
        }
        Bitmap bitmap = null, bitmap_thumbnail = null;
        Context context = ViHomeProApp.getSharedContext();
        String packageName = context.getPackageName();
        String fileName = BG_ROOM_PREFIX + index;//图片的名字
        int id = context.getResources().getIdentifier(fileName, "drawable", packageName);
        // This decodes the bundled drawable, not a saved file, so it does not depend on files
        // written by initDefaultGallery.
        bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        if (bitmap != null) {
            int screenWidth = DisplayUtil.getScreenWidth(context);
            int screenHeight = DisplayUtil.getScreenHeight(context);
            int bmpBigWidth = screenWidth;
            int bmpBigHeight = screenHeight;
            // Unlike saveRoomThumbnails, no 1280 cap applies. A shorter source uses its own
            // height, and the width scales by the screen ratio.
            if (bitmap.getHeight() < screenHeight) {//对图片的高度进行处理，避免提取造成拉伸
                bmpBigWidth = screenWidth * bitmap.getHeight() / screenHeight;
                bmpBigHeight = bitmap.getHeight();
            }
            // The switch size differs from saveRoomThumbnails. The width is the smaller of the
            // source width and the screen width minus 10dp, and the height is width*16/35, e.g. a
            // width of 700 gives 320.
            int bmpSelectWidth = Math.min(bitmap.getWidth(), screenWidth - DisplayUtil.dp2px(context, 10));
            int bmpSelectHeight = bmpSelectWidth * 16 / 35;
            int bmpSmallWidth = (screenWidth - DisplayUtil.dp2px(context, 52)) / 3;
            int bmpSmallHeight = screenHeight * bmpSmallWidth / screenWidth;
            Logger2.getCommDebugLogger().logInfo("bmpBigWidth=" + bmpBigWidth + ";bmpBigHeight=" + bmpBigHeight);
            Logger2.getCommDebugLogger().logInfo("bmpSelectWidth=" + bmpSelectWidth + ";bmpSelectHeight=" + bmpSelectHeight);
            Logger2.getCommLogger().logDebug("bmpBigWidth:" + bmpBigWidth + ",bmpBigHeight:" + bmpBigHeight + ",bmpSmallWidth:" + bmpSmallWidth + ",bmpSmallHeight:" + bmpSmallHeight + ",bmpSelectWidth:" + bmpSelectWidth + ",bmpSelectHeight:" + bmpSelectHeight);
            // Only the size for the requested type is extracted.
            switch (mImageType) {
                case ROOM_BG://原图
                    bitmap_thumbnail = ThumbnailUtils.extractThumbnail(bitmap, bmpBigWidth, bmpBigHeight);
                    break;
                case ROOM_THUMB://默认图片的缩略图
                    bitmap_thumbnail = ThumbnailUtils.extractThumbnail(bitmap, bmpSmallWidth, bmpSmallHeight);
                    break;
                case ROOM_SWITCH://开关图片
                    bitmap_thumbnail = ThumbnailUtils.extractThumbnail(bitmap, bmpSelectWidth, bmpSelectHeight);
                    break;
            }
            return bitmap_thumbnail;
        } else {//未导入的项目默认图片为空，返回值也为空
            return null;
        }
    }

    /**
     * 保存图片到应用的文件目录
     *
     * @param bitmap     要保存的图片资源
     * @param fileName   图片的名字
     * @param mImageType 图片保存的类型
     */
    private static void saveRoomBitmap(final Bitmap bitmap, final String fileName, final ImageType mImageType) {
        File saveFile = new File(getRoomImageFilePath(fileName, mImageType));
        // An existing file is deleted first. If that delete fails, the method returns without
        // writing and the old file stays.
        if (saveFile.exists()) {
            boolean success = saveFile.delete();
            if (!success) {
                return;
            }
        }
        // Creates the missing directory chain. A createNewFile failure is only logged, and the
        // write below still tries to open the file.
        if (!saveFile.getParentFile().exists()) {
            saveFile.getParentFile().mkdirs();
        }
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        try {
            Logger2.getLongLogger().logInfo("saveBitmap file:" + saveFile);
            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                // Encodes as WEBP at quality 80. The finally block closes the stream even if flush
                // throws, and IO errors are only logged.
                bitmap.compress(Bitmap.CompressFormat.WEBP, 80, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 房间图片地址
     *
     * @param imageName 手机内部的图片名称
     * @param mImageType 图片类型
     * @return
     */
    public static String getRoomImagePath(String imageName, ImageType mImageType) {
        // An empty name gives the default file's path. Otherwise the plain name-plus-suffix path
        // is returned without checking that the file exists.
        if (TextUtils.isEmpty(imageName)) {
            Logger2.getCommLogger().logDebug("RoomImageUtil: getExternalFileImagePath(image name is null !)");
            return getDefaultImagePath(mImageType);
        }
        String path = getRoomImageFilePath(imageName, mImageType);
        return path;
    }

    /**
     * 获取图片的旋转角度
     *
     * @param filePath 图片路径
     * @return 图片的旋转角度
     */
    public static int getImageRotationDegree(String filePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // Only the three pure rotation values map to degrees. Mirrored or transposed
            // orientations, a missing tag and an IOException all give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return degree;
    }

    /**
     * 图片处理，通过Matrix图片旋转角度
     *
     * @param degrees 图片的旋转角度
     * @param bitmap  要处理的图片
     * @return 处理后的图片
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Copies the whole source through the rotation matrix with filtering. At 90 or 270 degrees
        // the width and height swap, e.g. 4000×3000 becomes 3000×4000. The source is not recycled
        // here.
        Bitmap rotaingImageView = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotaingImageView;
    }

    private static Bitmap decodeRawResource(Context context, int id, BitmapFactory.Options options) {
        // The stream is closed in the finally block on every path. With inJustDecodeBounds set,
        // decodeStream returns null and only fills the options' out fields.
        InputStream is = context.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getRoomImageCount() {
        return ROOM_IMAGE_COUNT;
    }

    /**
     * Selects which of the three target sizes and file suffixes an operation uses.
     */
    public enum ImageType {
        ROOM_BG, ROOM_THUMB,ROOM_SWITCH;
    }

}
