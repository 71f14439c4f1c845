/*
 * Shows the user's loyalty items in a three-column grid and their total points, with a banner of
 * two slide images that opens InvitationActivity when tapped. The grid is first filled from a JSON
 * copy in SharedPreferences, then a Loyalty/GetAll request goes to RestService. A successful,
 * non-empty reply in IncomingHandler is cached and refills the grid. The host activity must
 * implement ReplaceFragment, since item clicks from ScoreAdapter are passed to its replace method.
 * The service is bound when the view is created and unbound at the first of pause, stop, detach or
 * destroy.
 */
package ir.pelletia.kipo.view.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.ItemModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.adapter.ScoreAdapter;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.activity.InvitationActivity;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScoreFragment extends Fragment implements ScoreAdapter.ScoreListener {
    /**
     * Static, so it keeps the last list received from the server across instances; SaveToLocalData
     * serializes this field.
     */
    public static ItemModel[] itemModelList;
    public RecyclerView itemListRecycler;
    View view;
    String[] titles = new String[9];
    Context context = getActivity();

    TxtView txt_my_points,txt_loading;
    /**
     * Banner images, added to the flipper in this order.
     */
    String[] urlimages = new String[]{"https://pg.example/slides/slide1.jpg","https://pg.example/slides/slide2.jpg"};
    ViewFlipper v_fliper;

    int id;
    boolean mIsBound;
    Messenger mService = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_score, container, false);
        try {
            // The host context must implement ReplaceFragment; if it does not, the cast throws and
            // the outer catch skips the rest of the setup.
            replaceFragment = (ReplaceFragment) getContext();
            context = getActivity();
            // Gives RestService a context through its static field before any request is sent.
            RestService.context = context;
            // Binds before Points sends its request, so the service can register mMessenger and
            // route the reply here.
            doBindService();

            db = new DbHelper(getContext());
            itemListRecycler = (RecyclerView) view.findViewById(R.id.recycler_scores);
            itemListRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));

            txt_loading = view.findViewById(R.id.txt_scoreloading);
            txt_my_points = view.findViewById(R.id.txt_my_points);

            // Cached items are shown before the request goes out; any Throwable from these three
            // steps, such as missing points data, is only logged, so the banner is still set up.
            try {
                GetLocalData();
                Points();
                TotalPoints();
            } catch (Throwable e) {
                Log.d("CrashlyticsCore", "ScoreFragment: " + e.toString());
            }

            v_fliper = view.findViewById(R.id.v_flipper);

            // Picasso loads each image asynchronously, with the logo as placeholder and error
            // image; the flipper advances every 4000 ms and slides in from the left.
            for (String image : urlimages) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                try {
                    Picasso.get().load(image).placeholder(R.drawable.kipoblack).error(R.drawable.kipoblack).into(imageView);
                } catch (Exception e) {
                    Crashlytics.log("cant load images :" + e);
                    Log.d("CrashlyticsCore", "cant load images: " + e);
                }
                v_fliper.addView(imageView);

                v_fliper.setFlipInterval(4000);
                v_fliper.startFlipping();
                v_fliper.setAutoStart(true);
                v_fliper.setInAnimation(getContext(), android.R.anim.slide_in_left);
                v_fliper.setOutAnimation(getContext(), android.R.anim.slide_out_right);
            }
            v_fliper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), InvitationActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Records the binding at once, before onServiceConnected runs.
     */
    void doBindService() {
        getContext().bindService(new Intent(getContext(), RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Called from four lifecycle callbacks; the flag turns every call after the first into a no-op
     * until the service is bound again.
     */
    void doUnbindService() {
        if (mIsBound) {
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }
            if (mConnection != null) {
                getContext().unbindService(mConnection);
                mIsBound = false;
            }
        }
    }

    /**
     * Reply channel registered with RestService; its handler is tied to the looper of the thread
     * that constructs the fragment.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    private ServiceConnection mConnection = new ServiceConnection() {
        // Registers for replies, then sends MSG_SET_VALUE carrying this connection object's hash
        // code; a failed send is ignored.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                Message msg2 = Message.obtain(null, RestService.MSG_SET_VALUE, hashCode(), 0);
                mService.send(msg2);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    private DbHelper db;

    /**
     * Upserts one localDB row keyed by nameServer and closes the database when done.
     */
    private void insertDb(String name, String value) {
        db.open();
        int count = db.count("localDB", "nameServer = '" + name + "'");
        if (count == 0) {
            ArrayList values = new ArrayList();
            values.add(name);
            values.add(value);
            db.insert("localDB", new String[]{"nameServer", "valueServer"},
                    values);
        } else {
            ArrayList values = new ArrayList();
            values.add(value);
            db.update("localDB", new String[]{"valueServer"},
                    values, "nameServer = '" + name + "'");
        }
        db.close();
    }

    // Next request id, kept in localDB and starting at 1000000
    int orderID() {
        db.open();
        try {
            // A missing or unparsable row leaves id at its field value; on a new fragment that is
            // 0, so the first id is 999999 + 1 = 1000000, while a stored 1000041 yields 1000042.
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'", 0, 2, null));
        } catch (Exception e) {
        }
        if (id == 0) {
            id = 999999;
        }
        id++;
        insertDb("orderID", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * Acts only on MSG_SET_VALUE replies whose command sign is Loyalty/GetAll.
     */
    class IncomingHandler extends Handler {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case RestService.MSG_SET_VALUE:
                    ResponseModel response;
                    try {
                        response = (ResponseModel) msg.obj;
                        if (response.getOutcome().compareTo("0000") == 0 && response.getCommand().getSign().compareTo("Loyalty/GetAll") == 0) {
                            itemModelList = response.getRawData().getItemModels();
                            List list = new ArrayList();
                            titles[0] = "";
                            list.addAll(Arrays.asList(itemModelList));
                            Collections.reverse(list);
                            // The reversed copy is used only to check for an empty list; the
                            // adapter gets the list in server order.
                            ItemModel[] reversedModels = new ItemModel[list.size()];
                            list.toArray(reversedModels);

                            if (reversedModels.length != 0) {
                                SaveToLocalData();
                                setadapter(itemModelList);
                            }
                        } else if (response.getOutcome().compareTo("0000") > 0 && response.getCommand().getSign().compareTo("Loyalty/GetAll") == 0) {
                            // Outcomes that sort after "0000" as strings, such as "0012", show the
                            // server's inquest text in the loading label.
                            try {txt_loading.setText(response.getInquest());}catch (Exception e){}
                        }

                    } catch (Exception e) {
                        // A missing field or an unexpected object is printed, and the grid stays
                        // as it was.
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Stores the static list as JSON under scoreList in localData; apply writes in the background,
     * and failures are ignored.
     */
    public void SaveToLocalData() {
        try {
            SharedPreferences sharedPref = getContext().getSharedPreferences("localData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("scoreList", new Gson().toJson(itemModelList));
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * With nothing cached, the stored string is null, Gson returns null, and the loading label
     * stays until the server replies.
     */
    public void GetLocalData() {
            SharedPreferences sharedPref = getContext().getSharedPreferences("localData", Context.MODE_PRIVATE);
            String localData = sharedPref.getString("scoreList", null);
            ItemModel [] itemModelArray = new Gson().fromJson(localData, new TypeToken<ItemModel[]>(){}.getType());
            if(itemModelArray!=null)
            setadapter(itemModelArray);
    }


    /**
     * Requests loyalty items for MainActivity.MobileMain with a new order id; the reply comes back
     * through IncomingHandler.
     */
    public void Points() {

        RawDataModel rawDataModel = new RawDataModel();
        rawDataModel.setMobileNumber(MainActivity.MobileMain);
        RestService.Getloyalty(rawDataModel, orderID());
    }

    /**
     * Builds a new adapter for each list, with this fragment as click listener, and hides the
     * loading label.
     */
    public void setadapter(ItemModel[] itemModelList) {
        YoYo.with(Techniques.FadeOut).playOn(txt_loading);
        txt_loading.setVisibility(View.GONE);
        ScoreAdapter adapter = new ScoreAdapter(getContext(), itemModelList,this);
        itemListRecycler.setAdapter(adapter);
    }

    private ReplaceFragment replaceFragment;

    /**
     * Implemented by the host activity to act on a clicked score item.
     */
    public interface ReplaceFragment {
        void replace();
    }

    @Override
    public void onStop() {

        doUnbindService();
        super.onStop();
    }

    @Override
    public void onDetach() {
        doUnbindService();
        super.onDetach();
    }

    @Override
    public void onPause() {
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        doUnbindService();
        super.onDestroy();
    }

    /**
     * Shows the amount stored under pointsAmount in walletInfo, followed by the points label; a
     * missing value makes this throw before any text is set.
     */
    public void TotalPoints() {
        SharedPreferences settings = getContext().getSharedPreferences("walletInfo", getContext().MODE_PRIVATE);
        String pointsAmount = settings.getString("pointsAmount", null);
        Log.d("totalpoints",settings.getString("pointsAmount", null));
        if(pointsAmount.length() >=3){
            txt_my_points.setText(pointsAmount + getString(R.string.point));
        }
        else {
            txt_my_points.setText(pointsAmount + getString(R.string.point));
        }
    }

    @Override
    public void click() {
        replaceFragment.replace();
    }

}
