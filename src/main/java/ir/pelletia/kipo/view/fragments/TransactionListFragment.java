/*
 * Shows the wallet statement as a paged list fetched through a bound RestService. Requests go out
 * as static RestService.StatementPaging calls that carry a page index, a page size of 10 and an
 * order number kept in a local database. Replies come back as Messages to mMessenger, and its
 * handler appends the rows to finalItemModels, the list shared with
 * TransactionMoreListenerAdapter. Page 0 is requested on first load, retry and pull to refresh,
 * and its reply replaces the rows shown. Scrolling to the end requests page pageIndex and then
 * increments it. The service is bound in onCreateView and before each request, and unbound in
 * onStop, onDetach and onDestroy.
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
import android.widget.ProgressBar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.OnLoadMoreListener;
import ir.pelletia.kipo.presenter.adapter.TransactionMoreListenerAdapter;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.widgets.CheckNetwork;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.MButton;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransactionListFragment extends Fragment {
    Context context = getActivity();

    public RecyclerView itemListRecycler;

    /**
     * Holds the last order number read or made by orderID().
     */
    int id;
    private DbHelper db;
    private SwipeRefreshLayout swipe_statement;
    View view;
    private TxtView txt_loading;
    ImageView img_wifi;
    MButton btn_try;
    /**
     * Set on every bind request and cleared on unbind, so doUnbindService does nothing when no
     * bind is pending.
     */
    boolean mIsBound;
    Messenger mService = null;
    List<ItemModel> itemModels = new ArrayList<>();
    /**
     * The adapter's backing list. The handler appends to it and clears it on reload, and each
     * change is followed by a matching adapter notification.
     */
    List<ItemModel>  finalItemModels = new ArrayList<>();
    /**
     * Becomes true once the adapter exists, so setadapter runs only for the first non-empty reply.
     */
    boolean isMake=false;
    /**
     * Set by FilteredStatement for page 0 and cleared by the handler after a non-empty reply.
     */
    boolean reload;

    /**
     * Next page to request on load-more. It starts at 1 because page 0 is the first load, and a
     * reload sets it back to 1.
     */
    int pageIndex =1;
    TransactionMoreListenerAdapter mAdapter;



    ProgressBar progressBar;
    TxtView  txt_pageCount;
    EdtView edt_page, edt_row;
    TxtView img_filter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        try {
            // the field initializer runs before the fragment is attached, so take the activity now
            context = getActivity();
            RestService.context = context;
            doBindService();


            progressBar= (ProgressBar)view.findViewById(R.id.progressBar_transaction);



            itemListRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
            itemListRecycler.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            itemListRecycler.setLayoutManager(layoutManager);
            itemListRecycler.setItemAnimator(new DefaultItemAnimator());
            db = new DbHelper(getContext());


            txt_pageCount = (TxtView) view.findViewById(R.id.txt_pagecounter_transaction);


            edt_page = (EdtView) view.findViewById(R.id.edt_page_transaction);


            edt_row = (EdtView) view.findViewById(R.id.edt_row_transaction);



            txt_loading = (TxtView) view.findViewById(R.id.txt_loading);
            img_wifi = (ImageView) view.findViewById(R.id.img_wifi);

            btn_try = (MButton) view.findViewById(R.id.btn_try);

            img_filter = (TxtView) view.findViewById(R.id.img_filter_transaction);
            img_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A filter tap only marks each empty field with an error. When both fields are
                    // filled, it does nothing.
                    if (edt_page.getText().toString().length() == 0 || edt_row.getText().toString().length() == 0) {
                        if (edt_page.getText().toString().length() == 0) {
                            edt_page.seterror("شماره صفحه را وارد کنید");
                        }
                        if (edt_row.getText().toString().length() == 0) {
                            edt_row.seterror("تعداد سطر ها را مشخص کنید");

                        }

                    }
                }
            });




            // The first request for page 0 with 10 rows goes out only when a network is available.
            // Otherwise the retry button and wifi image are shown with a message.
            if (CheckNetwork.isInternetAvailable(getActivity())) {
                FilteredStatement(0,10);

                img_wifi.setVisibility(View.GONE);
                btn_try.setVisibility(View.GONE);


            } else {
                btn_try.setVisibility(View.VISIBLE);
                img_wifi.setVisibility(View.VISIBLE);
                txt_loading.setText(getString(R.string.check_internet));


            }
            // Retry repeats the same network check and first-page request.
            btn_try.setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View view) {
                                                             if (CheckNetwork.isInternetAvailable(getActivity())) {
                                                                 FilteredStatement(0,10);

                                                                 img_wifi.setVisibility(View.GONE);
                                                                 btn_try.setVisibility(View.GONE);



                                                             } else {
                                                                 btn_try.setVisibility(View.VISIBLE);
                                                                 img_wifi.setVisibility(View.VISIBLE);
                                                                 txt_loading.setText(getString(R.string.check_internet));

                                                             }
                                                         }
                                                     }
            );



            swipe_statement = (SwipeRefreshLayout) view.findViewById(R.id.swip_statementList);
            swipe_statement.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
            swipe_statement.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipe_statement.setRefreshing(true);
                    // The spinner stays for 3000 ms before the network check and reload of page 0,
                    // which replaces the rows shown. Nothing is done if the page was left meanwhile.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded())
                                return;
                            // The spinner is cleared first, so it stops even when there is no
                            // network.
                            swipe_statement.setRefreshing(false);
                            if (CheckNetwork.isInternetAvailable(getActivity())) {

                                FilteredStatement(0,10);

                                img_wifi.setVisibility(View.GONE);
                                btn_try.setVisibility(View.GONE);



                            } else {
                                btn_try.setVisibility(View.VISIBLE);
                                img_wifi.setVisibility(View.VISIBLE);
                                txt_loading.setText(getString(R.string.no_connection));

                            }
                        }
                    }, 3000);

                }
            });
        } catch (Exception e){e.printStackTrace();}



        return view;
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. Each call binds again with the
     * same mConnection, and mIsBound only records that a bind was requested.
     */
    void doBindService() {
        getContext().bindService(new Intent(getContext(), RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;

    }
    /**
     * Sends an unregister message when a service messenger exists, ignoring RemoteException, then
     * unbinds. Since mIsBound is cleared, later calls from the other lifecycle methods do nothing
     * until the next bind.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    // 2: unregister this client from the service
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }

            // Detach our existing connection.
            if (mConnection != null) {
                getContext().unbindService(mConnection);
                mIsBound = false;
            }
        }
    }

    /**
     * The reply address passed to the service in register and unregister messages. IncomingHandler
     * uses the looper of the thread that creates the fragment, so replies are handled on that
     * thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    class IncomingHandler extends Handler {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(android.os.Message msg) {
            // 3: response delivered by the service
            if (msg.what != RestService.MSG_SET_VALUE) {
                super.handleMessage(msg);
            } else {
                    try {
                        ResponseModel responseModel = (ResponseModel) msg.obj;
                        // An outcome of "0000" is required, and only replies whose command sign is
                        // the statement paging sign are used. Any other reply is dropped without
                        // changing the view.
                        if (responseModel.getOutcome().compareTo("0000") == 0) {
                            if (responseModel.getCommand().getSign().compareTo("mWallet/Statement/Wallet/Paging") == 0) {
                                ItemModel[] rowModels= responseModel.getRawData().getItemModels();

                                // An empty page sets the no-transaction text, hides the progress
                                // bar and marks loading as finished.
                                if(rowModels.length!=0) {

                                    progressBar.setVisibility(View.GONE);
                                    // Page 0 replaces the rows shown, and paging starts again
                                    // from page 1.
                                    if (reload) {
                                        finalItemModels.clear();
                                        pageIndex = 1;
                                    }
                                    // Example: with 10 rows shown, a reply of 10 more gives 20
                                    // rows, and the insert notice covers positions 10 to 19.
                                    finalItemModels.addAll(Arrays.asList(rowModels));
                                    if (!isMake){
                                        // The first non-empty reply builds the adapter over
                                        // finalItemModels. Later replies only notify it.
                                        setadapter();
                                        isMake = true;
                                    }
                                    if (reload) {
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mAdapter.notifyItemRangeInserted(finalItemModels.size() - rowModels.length, rowModels.length);
                                    }
                                    reload = false;
                                    // setLoaded lets the adapter fire its load-more callback
                                    // again.
                                    mAdapter.setLoaded();


                                }else {
                                    txt_loading.setText(R.string.no_transaction);
                                    progressBar.setVisibility(View.GONE);
                                    // mAdapter is still null when the first reply is empty.
                                    if (mAdapter != null)
                                        mAdapter.setLoaded();
                                }

                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
            }
        }


    }
    /**
     * When connected, this wraps the binder in a Messenger, registers mMessenger as a client, then
     * sends MSG_SET_VALUE with this connection object's hash code as arg1. A RemoteException stops
     * the remaining sends without any report. Disconnection changes nothing, so mService keeps the
     * old messenger.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                // 1: register this client with the service
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);

                // 3: request the response
                Message msgRequest = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msgRequest);


            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };


    /**
     * Fades out the loading text, shows the swipe layout and builds the adapter over
     * finalItemModels itself. Later appends to that list therefore appear after a notify.
     */
    public void setadapter(){
        YoYo.with(Techniques.FadeOut).playOn(txt_loading);
        swipe_statement.setVisibility(View.VISIBLE);
        mAdapter = new TransactionMoreListenerAdapter(getContext(),finalItemModels,itemListRecycler);
        itemListRecycler.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null row is added and removed at once with matching notifications, so the list
                // size ends unchanged. Then the progress bar is shown and the next page is
                // requested.
                finalItemModels.add(null);
                mAdapter.notifyItemInserted(finalItemModels.size()-1);
                //remove progress item
                finalItemModels.remove(finalItemModels.size()-1);
                mAdapter.notifyItemRemoved(finalItemModels.size());
                progressBar.setVisibility(View.VISIBLE);

                // Example: the first load-more requests page 1 and leaves pageIndex at 2. A later
                // refresh reply resets it to 1.
                FilteredStatement(pageIndex,10);

                pageIndex++;
            }
        });

    }


    @Override
    public void onStop() {
        // When stopped, also stop the connection to the service
        doUnbindService();
        super.onStop();
    }

    @Override
    public void onDetach() {
        doUnbindService();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        doUnbindService();
        super.onDestroy();
    }



  /**
   * Rebinds before every request, and each request carries a new value from orderID(). The
   * reply to page 0 (first load, retry, refresh) replaces the rows shown.
   */
  public void FilteredStatement(int pageIndex,int pageCount){

      // Only page 0 sets reload, and other pages leave the flag as it is. pageCount is the number
      // of rows asked for per page.
      if (pageIndex == 0) {
          reload = true;
      }
      doBindService();
      RawDataModel rawDataModel=new RawDataModel();
      rawDataModel.setMobileNumber(MainActivity.MobileMain);
      rawDataModel.setPageCount(pageCount);
      rawDataModel.setPageIndex(pageIndex);
      // orderID() runs once per request, so every request advances the stored counter.
      RestService.StatementPaging(rawDataModel,orderID());

  }



    /**
     * Writes a name/value pair to table localDB. It counts rows whose nameServer matches, inserts
     * a new row when there are none, and otherwise updates valueServer. The name is put straight
     * into the where clause text. The database is opened and closed here.
     */
    private void insertDb(String nameServer, String valueServer) {
        db.open();
        if (db.count("localDB", "nameServer = '" + nameServer + "'") == 0) {
            ArrayList row = new ArrayList();
            row.add(nameServer);
            row.add(valueServer);
            db.insert("localDB", new String[]{"nameServer", "valueServer"}, row);
        } else {
            ArrayList row = new ArrayList();
            row.add(valueServer);
            db.update("localDB", new String[]{"valueServer"}, row, "nameServer = '" + nameServer + "'");
        }
        db.close();
    }


    /**
     * Reads the stored 'orderID' value from localDB as an int, moves to the next number and stores
     * it back. A failed read or parse is ignored and the id field keeps its previous value. A
     * value of 0 starts the sequence at 999999, so the first number returned is 1000000, and a
     * stored 1000000 gives 1000001.
     */
    int orderID() {
        db.open();
        try {
            this.id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception e) {
        }
        if (this.id == 0) {
            this.id = 999999;
        }
        this.id++;
        insertDb("orderID", String.valueOf(this.id));
        db.close();
        return this.id;
    }




}
