/*
 * Lists the app's service entries for the current factory and version code in a two-column grid,
 * grouped under localized headers, and opens the chosen service. loadServices fills itemList with
 * a mix of AppServiceLanguage headers and AppService items. ServiceGroupAdapter shows that same
 * list and decides each position's span width. A tap passes the position to handleServiceClick,
 * which reads the service's viewId and launches either the camera server screen or a web page.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.dao.AppServiceDao;
import com.zenlavex.homemate.dao.AppServiceLanguageDao;
import com.zenlavex.homemate.device.danale.server.CameraServerActivity;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServiceActivity extends BaseActivity{
    private RecyclerView recyclerView;
    private ServiceGroupAdapter adapter;
    private GridLayoutManager layoutManager;
    private List<AppService> serviceList;
    private AppServiceDao serviceDao;
    /**
     * Result of queryGroupIndex; the list stays empty unless this is above zero.
     */
    private int serviceCount=0;
    private AppServiceLanguageDao languageDao;
    private List<Object> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_service);

        // Must run before the adapter is built, because the adapter receives itemList.
        loadServices();
        recyclerView=(RecyclerView)findViewById(R.id.id_recyclerview);
        layoutManager=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new ServiceGroupAdapter(mContext,itemList);
        //添加点击事件
        adapter.setOnItemClickListener(new ServiceGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                handleServiceClick(position);
            }
        });
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
    }

    protected  void loadServices(){
        serviceDao=new AppServiceDao();
        languageDao=new AppServiceLanguageDao();
        itemList=new ArrayList<>();
        serviceCount=serviceDao.queryGroupIndex(AppConstants.CURRENT_FACTORY,AppUtils.getVersionCode(mAppContext));
        serviceList=serviceDao.listByFactoryAndVerCode(AppConstants.CURRENT_FACTORY,AppUtils.getVersionCode(mAppContext));

        if(serviceCount>0){
            // Only services that have a name row for the device language with a non-empty name are
            // listed. A service's group header is the language row found by its group id, added at
            // its first appearance. For example, services A and B in group G give [G, A, B]. A
            // service whose group has no row is added without a header.
            for(AppService service:serviceList){
                AppServiceLanguage serviceLanguage=languageDao.findByServiceAndLanguage(service.getId(),DeviceUtils3.getLanguage(mAppContext));
                if(serviceLanguage!=null){
                    // The name is set even when it is empty, but an empty name keeps the service
                    // out of the list.
                    service.setName(serviceLanguage.getName());//设置service选项名字
                    if(!StringUtil.isEmpty(serviceLanguage.getName())){
                        AppServiceLanguage text=languageDao.findByServiceAndLanguage(service.getGroupId(),DeviceUtils3.getLanguage(mAppContext));
                        if(text!=null) {
                            //除去重复条目
                            if(!itemList.contains(text))
                                 itemList.add(text);
                        }
                        itemList.add(service);
                    }


                }
            }
        }

    }
    //跳转到服务
   private void handleServiceClick(int position){
        AppService appService=null;
       if(itemList.get(position) instanceof AppService ){
           appService=(AppService)itemList.get(position);
       }

        if(appService!=null){
            String viewId=appService.getViewId();
            if(!TextUtils.isEmpty(viewId)){
                String[] viewIdGrounp=viewId.split("\\|");

                if(viewIdGrounp.length>=2){
                    if(viewIdGrounp[0].equals("id")){
                        if(viewIdGrounp[1].equals("camera_cloud_video")){
                            Intent intent=new Intent(mAppContext, CameraServerActivity.class);
                            startActivity(intent);
                        }
                    }else if(viewIdGrounp[0].equals("url")){
                        Intent intent=new Intent(mAppContext, AppWebViewActivity.class);
                        intent.putExtra("webTitle",appService.getName());
                        // The json form needs at least three parts; with fewer, nothing is opened.
                        if(viewIdGrounp[1].equals("json") && viewIdGrounp.length>=3){
                            try {
                                JSONArray jsonArray=new JSONArray(viewIdGrounp[2]);
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    String language=jsonObject.getString("language");
                                    String url=jsonObject.getString("url");
                                    if(!StringUtil.isEmpty(language)&&language.equals(DeviceUtils3.getLanguage(mContext))){
                                        intent.putExtra("webURL",url);
                                        startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Logger2.getCommDebugLogger().logException(e);
                            }


                        }
                    }
                }
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
