/*
 * Shows the projects the current user has published, fetched through NetBuilder with this activity
 * as the request listener. The callbacks run the page state: start shows loading, success sets an
 * adapter and the data page or shows the empty page, failure shows a toast, and finish stops the
 * refresh and hides loading. The activity is registered on EventBus from onCreate until onDestroy,
 * and each ProjectEvent received in that window re-runs the same request used for the first load
 * and for pull to refresh. Tapping a row opens the detail page for that project's id.
 */
package com.prirebex.imoney.mine.aty;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prirebex.imoney.events.ProjectEvent;
import com.prirebex.imoney.mine.adapter.MyPublishedAdapter;
import com.prirebex.imoney.mine.item.MyPublishedProjects;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.UiHelper;

import de.greenrobot.event.EventBus;

/**
 * 我发布的项目
 */
public class MyPublishedProjectAty extends CommonListAty implements RequestCompleteListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration must be matched by the unregister in onDestroy, or the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onInit() {
        super.onInit();

        getPublishedProject();
    }

    @Override
    protected void onListener() {
        super.onListener();

        //点击发布项目列表，跳转到项目详情页面
        mIListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the list adapter returns PublishedProject objects as its items.
                MyPublishedProjects.PublishedProject publishedProject = (MyPublishedProjects.PublishedProject) parent.getItemAtPosition(position);

                UiHelper.goProjectDetail(mContext, publishedProject.getId(), true);
            }
        });
    }
    /**
     * 获取发布的项目
     */
    private void getPublishedProject() {
        String params = ParamsUtils.getPublishProjects();
        new NetBuilder<MyPublishedProjects>()
                .api(Api.API_GET_MY_PUBLISHED_PROJECT)
                .responseClass(MyPublishedProjects.class)
                .params(params)
                .listen(this)
                .build()
                .execute();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reuses the first-load request, so a refresh replaces the list with a new
        // adapter and does not append to it.
        getPublishedProject();
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestSuccess(Response r, int whichApi) {
        switch (whichApi){
            case Api.API_GET_MY_PUBLISHED_PROJECT://获取发布的项目
                MyPublishedProjects projects = (MyPublishedProjects) r.getResult();
                // Null, missing and empty project lists all go to the no-data page; for example, a
                // response with zero projects shows that page.
                if(projects != null && projects.getProjects() != null && projects.getProjects().size() > 0){
                    mIListView.setAdapter(new MyPublishedAdapter(this, projects));
                    // The data page is shown only after the adapter is set, so it never appears
                    // without content.
                    showDataPage();
                }else{
                    showNoDataPage();
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        // On failure only a toast appears, and the previous list or empty page stays as it was.
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        // Finishing clears both the refresh spinner and the loading view, so neither stays visible
        // after either success or failure.
        setRefresh(false);
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 接收到项目事件后，重新获取数据
     */
    public void onEventMainThread(ProjectEvent event) {
        // The event arrives on the main thread, so the reload can start UI work such as showing
        // loading.
        onRefresh();
    }
}
