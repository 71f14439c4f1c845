/*
 * Shows the user's points statement as a paged list fed by a bound RestService. onCreateView binds
 * to the service and, when the network is up, asks for page 0; the retry button and swipe refresh
 * do the same. Each request goes out through the static RestService.PointsPaging with a fresh
 * order id kept in the local DbHelper table. Replies arrive asynchronously at IncomingHandler,
 * which appends each page to finalItemModels, builds the adapter on the first non-empty reply and
 * notifies it afterwards. Reaching the end of the list triggers the adapter's load-more callback,
 * which requests the next page. The service connection registers mMessenger as the reply target,
 * and onDestroy unregisters and unbinds.
 */
package ir.pelletia.kipo.view.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.OnLoadMoreListener;
import ir.pelletia.kipo.presenter.adapter.PointMoreListenerAdapter;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PointsFragment extends Fragment {
    private TxtView txt_loading;
    public RecyclerView itemListRecycler;
    MButton btn_try;
    PointMoreListenerAdapter mAdapter;
    ImageView img_wifi ;
    View v;
    SwipeRefreshLayout swipe_statement;
    Context context = getActivity();
    /**
     * Next page the load-more callback asks for; it starts at 1 because page 0 is requested on
     * create, retry and refresh, and it is reset to 1 when a page-0 reply is applied.
     */
    int pageIndex =1;
    Messenger mService = null;
    List<ItemModel> itemModels = new ArrayList<>();
    /**
     * Rows the adapter actually shows; itemModels instead gathers every page received and only
     * decides between the list and the empty state.
     */
    List<ItemModel> finalItemModels = new ArrayList<>();
    /**
     * Set once the adapter exists, so later replies only notify it instead of building a new one.
     */
    boolean isMake =false;
    /**
     * Set by a page-0 request and cleared after its reply is applied; it tells the handler to
     * replace rows rather than append them.
     */
    boolean reload;
    ProgressBar progressBar ;
    /**
     * Reply address handed to the service in the register and unregister messages; incoming
     * replies run on IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    boolean mIsBound;
    protected Handler handler;
    private DbHelper db;
    ImageView img_notfound ;
    LinearLayout lyt_points ;
    LinearLayout lyt_titles ;
    /**
     * Last order id issued; it keeps its value across calls, so it is also what orderID falls back
     * to when the stored value can't be read.
     */
    int id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            handler = new Handler();
            // onServiceConnected is delivered later on the main thread, so mMessenger is
            // registered only after the page-0 request below has already been issued.
            doBindService();
            db = new DbHelper(getContext());
            v = inflater.inflate(R.layout.fragment_points, container, false);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar_point);
            itemListRecycler = (RecyclerView) v.findViewById(R.id.recycler_view);
            itemListRecycler.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            itemListRecycler.setLayoutManager(mLayoutManager);
            itemListRecycler.setItemAnimator(new DefaultItemAnimator());
            img_wifi = (ImageView)v.findViewById(R.id.img_wifi);
            lyt_titles =(LinearLayout)v.findViewById(R.id.lyt_titlespoints) ;
            btn_try = (MButton)v.findViewById(R.id.btn_try);
            txt_loading = (TxtView) v.findViewById(R.id.txt_loading);
            swipe_statement = (SwipeRefreshLayout)v.findViewById(R.id.swip_statementList);
            img_notfound = (ImageView)v.findViewById(R.id.img_notfound) ;
            lyt_points = (LinearLayout)v.findViewById(R.id.lyt_points);
            btn_try.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Online, retry repeats the page-0 load used at start-up; offline, it only
                    // reshows the retry button, the wifi image and the check-internet text.
                    if (CheckNetwork.isInternetAvailable(getActivity())) {
                        lyt_points.setVisibility(View.VISIBLE);
                        btn_try.setVisibility(View.GONE);
                        txt_loading.setVisibility(View.GONE);
                        img_notfound.setVisibility(View.GONE);
                        FilteredPoint(0,10);
                        img_wifi.setVisibility(View.GONE);
                    } else {
                        btn_try.setVisibility(View.VISIBLE);
                        img_wifi.setVisibility(View.VISIBLE);
                        txt_loading.setText(getString(R.string.check_internet));
                    }
                }
            });
            // Online: show the list area and ask for 10 rows of page 0, and the reply later picks
            // between list and empty state. Offline: hide the not-found image and show the retry
            // controls.
            if (CheckNetwork.isInternetAvailable(getActivity())) {
                lyt_points.setVisibility(View.VISIBLE);
                btn_try.setVisibility(View.GONE);
                txt_loading.setVisibility(View.GONE);
                img_notfound.setVisibility(View.GONE);
                FilteredPoint(0,10);
                img_wifi.setVisibility(View.GONE);
            } else {
                img_notfound.setVisibility(View.GONE);
                btn_try.setVisibility(View.VISIBLE);
                img_wifi.setVisibility(View.VISIBLE);

                txt_loading.setText(getString(R.string.check_internet));
            }

            swipe_statement.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
            swipe_statement.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The refresh spinner stays for 3000 ms, then hides before the network check
                    // and the page-0 request. Nothing is done if the page was left meanwhile.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded())
                                        return;
                                    swipe_statement.setRefreshing(false);
                                    if (CheckNetwork.isInternetAvailable(getActivity())) {
                                        lyt_points.setVisibility(View.VISIBLE);
                                        btn_try.setVisibility(View.GONE);
                                        txt_loading.setVisibility(View.GONE);
                                        img_notfound.setVisibility(View.GONE);
                                        FilteredPoint(0,10);
                                        img_wifi.setVisibility(View.GONE);
                                    } else {
                                        btn_try.setVisibility(View.VISIBLE);
                                        img_wifi.setVisibility(View.VISIBLE);
                                        img_notfound.setVisibility(View.GONE);
                                        txt_loading.setText(getString(R.string.check_internet));
                                    }
                                }
                            }, 3000);
                }
            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // If any step above threw, the exception is printed and v is returned as far as it was
        // set, which is null if inflation itself failed.
        return v;
    }
    public void setadapter()
    {
        // Called once, from the first non-empty reply; the adapter wraps finalItemModels itself,
        // so later additions to that list only need notify calls.
        YoYo.with(Techniques.FadeOut).playOn(txt_loading);
        swipe_statement.setVisibility(View.VISIBLE);
        mAdapter = new PointMoreListenerAdapter(getContext(), finalItemModels, itemListRecycler);
        itemListRecycler.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null row is inserted and removed at once, so the adapter hears of both but
                // the list is back to its real rows before the request goes out; the progress bar
                // marks the wait instead.
                finalItemModels.add(null);
                mAdapter.notifyItemInserted(finalItemModels.size() - 1);
                finalItemModels.remove(finalItemModels.size() - 1);
                mAdapter.notifyItemRemoved(finalItemModels.size());
                progressBar.setVisibility(View.VISIBLE);
                // Requests the current pageIndex, then advances it: after a reload, successive
                // calls ask for pages 1, 2, 3 and so on, 10 rows each.
                FilteredPoint(pageIndex, 10);
                pageIndex++;
            }
        });

    }

    /**
     * mIsBound records that bindService was called; doUnbindService checks it to skip unbinding
     * when no bind was made.
     */
    void doBindService() {
        getContext().bindService(new Intent(getContext(), RestService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService() {
        if (mIsBound) {
            // The unregister message is sent only once the connection callback has set mService; a
            // RemoteException is ignored and unbinding still goes ahead.
            if (mService != null) {
                try {
                    // unregister this client
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }
            if(mConnection!=null) {
                getContext().unbindService(mConnection);
                mIsBound = false;
            }
        }
    }
    /**
     * On connect, wraps the binder in a Messenger, registers mMessenger for replies, then sends
     * MSG_SET_VALUE with this connection object's hash code as arg1. If the register send throws,
     * the second message is not sent and the exception is ignored.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mService = new Messenger(service);
            try {
                // register this client
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                Message msg1 = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg1);
            } catch (RemoteException e) {
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    class IncomingHandler extends Handler {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:

                    try {
                        ResponseModel response= (ResponseModel) msg.obj;
                        // Only a reply with outcome 0000 and the points paging sign changes the
                        // view; any other MSG_SET_VALUE reply is dropped without a trace.
                        if (response.getOutcome().compareTo("0000") == 0) {
                            if(response.getCommand().getSign().compareTo("mWallet/Statement/Points/Paging") == 0)
                            {
                                ItemModel[] pageModels = response.getRawData().getItemModels();
                                itemModels.addAll(Arrays.asList(pageModels));
                                // itemModels is never cleared and is reversed as a whole on each
                                // reply; only whether it is empty is used below.
                                Collections.reverse(itemModels);
                                // The progress bar shown by load-more is hidden for every matching
                                // reply, whether or not it carried items.
                                progressBar.setVisibility(View.GONE);
                                if (itemModels.size() != 0) {
                                    lyt_titles.setVisibility(View.VISIBLE);
                                    // finalItemModels receives just this page, in the order the
                                    // server sent it. Page 0 replaces the rows shown, and paging
                                    // starts again from page 1.
                                    if (reload) {
                                        finalItemModels.clear();
                                        pageIndex = 1;
                                    }
                                    finalItemModels.addAll(Arrays.asList(pageModels));
                                    if (!isMake) {
                                        setadapter();
                                        isMake =true;
                                    }
                                    if (reload) {
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        // Append case: with 10 rows shown and a page of 10 added,
                                        // size is 20, so positions 10 to 19 are reported as
                                        // inserted.
                                        mAdapter.notifyItemRangeInserted(finalItemModels.size() - pageModels.length, pageModels.length);
                                    }
                                    reload = false;
                                    mAdapter.setLoaded();
                                }
                                else
                                {
                                    // Because itemModels keeps every earlier page, this empty
                                    // state is reached only while no reply so far has carried any
                                    // items.
                                    img_notfound.setVisibility(View.VISIBLE);
                                    txt_loading.setVisibility(View.VISIBLE);
                                    txt_loading.setText(R.string.no_point);
                                    lyt_titles.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Upserts a name/value pair in localDB: counts rows whose nameServer matches, inserts both
     * columns when there are none, otherwise updates valueServer in the matching rows. The name
     * goes into the where clause as a quoted literal, and the method opens and closes db itself.
     */
    private void insertDb(String nameServer,String valueServer)
    {
        db.open();
        if(db.count("localDB","nameServer = '"+nameServer+"'")==0) {
            ArrayList<Object> records = new ArrayList<>();
            records.add(nameServer);
            records.add(valueServer);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, records);
        }
        else
        {

            ArrayList<Object> records = new ArrayList<>();
            records.add(valueServer);
            db.update("localDB",new String[]{"valueServer"},records,"nameServer = '"+nameServer+"'");
        }
        db.close();
    }

    // Next order id, persisted in the local table
    int orderID()
    {
        db.open();

        try{
            // Reads the stored orderID value; if the row is missing or not a number, the exception
            // is swallowed and id keeps its previous field value.
            id=Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2,null));
        }
        catch (Exception e)
        {
        }
        // On first use id is 0, so the first id issued is 999999 + 1 = 1000000; later calls read
        // that back and issue 1000001, 1000002 and so on.
        if(id==0)
        {
            id=999999;
        }
        id= id+1;
        // The new id is written back before returning, so each call uses one up even if the
        // request that follows fails.
        insertDb("orderID",String.valueOf(id));
        db.close();
        return  id;

    }

    /**
     * Each call uses up a new order id. The result arrives later as a what 3 message, not as a
     * return value. The reply to page 0 (first load, retry, refresh) replaces the rows shown.
     */
    public void FilteredPoint(int pageIndex,int pageCount)
    {
        if (pageIndex == 0) {
            reload = true;
        }

        // The request carries the mobile number from MainActivity's static field plus the page
        // index and page size; the order id is drawn just before the call.
        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setMobileNumber(MainActivity.MobileMain);
        rawDataModel.setPageIndex(pageIndex);
        rawDataModel.setPageCount(pageCount);
        RestService.PointsPaging(rawDataModel,orderID());

    }

    @Override
    public void onDestroy() {
        // Unregisters from the service and unbinds before the fragment's own teardown.
        doUnbindService();
        super.onDestroy();
    }
}
