/*
 * Shows the device's phone contacts in a searchable list and marks which of them the server
 * reports as app users. On create it loads a cached JSON list from the local database; if that
 * list is empty, it runs a background task that reads the contacts provider and keeps numbers
 * starting with 09, +98 or 98. It then shows them, binds a messenger-based service and sends a
 * check request with an incrementing order id. The reply reaches IncomingHandler, which flags
 * matching contacts, sorts flagged ones first, caches the list as JSON, rebuilds the adapter and
 * unbinds. The refresh button reruns the same read-and-check path, sharing contactModels, phones,
 * db and mIsBound.
 */
package ir.pelletia.kipo.view.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.database.DbHelper;
import ir.pelletia.kipo.model.ContactModel;
import ir.pelletia.kipo.model.RawDataModel;
import ir.pelletia.kipo.model.ResponseModel;
import ir.pelletia.kipo.presenter.adapter.ContactsAdapter;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.widgets.ConvertNumber;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.widgets.TxtView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactActivity extends AppCompatActivity implements ContactsAdapter.ContactsAdapterListener
{

    /**
     * The activity itself, used to load the search font from assets and handed to
     * RestService.context when a check is sent.
     */
    Context context = this;
    Gson gson = new Gson();
    /**
     * Normalized numbers collected by readContact; CheckContact deduplicates them and sends them
     * to the server.
     */
    ArrayList<String> phones = new ArrayList<>();
    /**
     * Contacts decoded from the cached 'contact' row; when non-empty, onCreate shows them and
     * skips reading the phone's contacts.
     */
    List<ContactModel> localContact = new ArrayList<>();
    ContactsAdapter contactAdapter;
    /**
     * Numbers returned by the server in a successful Contacts/Check reply, used to flag entries of
     * contactModels.
     */
    public List<String> kipoUsers;
    RecyclerView rvContacts;
    /**
     * Last order id, read from and written back to the 'orderID' row by orderID().
     */
    int id;
    /**
     * Static reference to the running instance, assigned near the end of onCreate.
     */
    public static Activity ac_contact;
    private SearchView searchView;
    String phoneNumber,contacts,contact_local;
    /**
     * Contacts built by readContact, then flagged, sorted and cached by the reply handler.
     */
    List<ContactModel> contactModels = new ArrayList<>();
    TxtView txt_notfound;
    /**
     * Set as soon as bindService is called and cleared on unbind, so doUnbindService acts at most
     * once per bind.
     */
    boolean mIsBound;
    private DbHelper db;
    FloatingActionButton float_refresh;
    List<ContactModel> listWithoutDuplicates;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        ImageView img_guide = (ImageView) findViewById(R.id.img_guide);
        img_guide.setVisibility(View.INVISIBLE);

        float_refresh = (FloatingActionButton) findViewById(R.id.float_refresh);
        txt_notfound = (TxtView) findViewById(R.id.txt_notfoundcontact);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status));
        }

        TxtView txtvActivityName = (TxtView) findViewById(R.id.txt_activity_name);
        txtvActivityName.setText(R.string.contact);

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        rvContacts = (RecyclerView) findViewById(R.id.rvContacts);
        rvContacts.setNestedScrollingEnabled(false);
        // This loading dialog is cancelled by SetLocalContact or SetContact once a list, or the
        // not-found text, is shown.
        CustomDialogs.ShowLoadingDialog(this);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) findViewById(R.id.action_search);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        searchText.setTypeface(Typeface.createFromAsset(context.getAssets(),getString(R.string.font_btn)));
        // Both submitted text and each keystroke go to the adapter's filter; the null check is
        // needed because the adapter exists only after a list has been shown. Returning false
        // leaves SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                if (contactAdapter != null)
                    contactAdapter.getFilter().filter(query);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (contactAdapter != null)
                    contactAdapter.getFilter().filter(newText);

                return false;
            }
        });

        //check if we have stored contact list before or not
        try{

            db = new DbHelper(this);
            db.open();
            // The 'contact' row holds the JSON the reply handler stores through insertDb. If
            // reading or parsing throws, localContact keeps its initial empty list, and the phone
            // contacts are read instead.
            String json = db.display("localDB", "nameServer='contact'",0, 2, null);
            localContact = gson.fromJson(json,new TypeToken<List<ContactModel>>() {}.getType());

            db.close();
        }
        catch (Throwable t) {
            Log.d("androidContact",t.toString());
        }

        if (localContact.size()!=0)
        {

            Log.d("contt",localContact.toString());
            try {

                Set<ContactModel> set = new HashSet<>(contactModels);
                contactModels.clear();
                contactModels.addAll(set);

            } catch (Exception e) {

                Crashlytics.log(e +"");
            }

            // The cached list is shown without asking the server; the refresh button is the way to
            // re-read contacts and re-check them.
            SetLocalContact();
        }
        else
            new Asy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        float_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                CustomDialogs.ShowLoadingDialog(ContactActivity.this);
                // Runs the same read-then-check path as a first launch; the server reply
                // overwrites the cached list.
                new Asy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        ac_contact = this;

        //float_refresh hide when scroll down
        rvContacts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy means the list moved toward its end, which hides the button;
                // scrolling back shows it. The visibility checks keep hide and show from being
                // called on every scroll event.
                if (dy > 0 && float_refresh.getVisibility() == View.VISIBLE)
                {
                    float_refresh.hide();
                }
                else if (dy < 0 && float_refresh.getVisibility() != View.VISIBLE) {
                    float_refresh.show();
                }
            }
        });


    }

    /**
     * Cancels the loading dialog unless the activity is finishing, ignoring any error from the
     * dialog, then builds a fresh adapter over the cached list.
     */
    private void SetLocalContact()
    {
        if(localContact.size()!=0)
        {
            try {

                if (!isFinishing()) CustomDialogs.loadingDialog.cancel();

            } catch (Exception e) {

            }

            contactAdapter = new ContactsAdapter(localContact,getApplicationContext(),ContactActivity.this);
            rvContacts.setLayoutManager(new LinearLayoutManager(ContactActivity.this));
            rvContacts.setAdapter(contactAdapter);
        }
    }
    /** Messenger for communicating with the service. */
    Messenger mService = null;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity. Only MSG_SET_VALUE is handled, and its obj is expected to be a ResponseModel.
     */
    class IncomingHandler extends Handler {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RestService.MSG_SET_VALUE:

                    try {

                        ResponseModel responseModel = (ResponseModel) msg.obj;

                        int signCheck = responseModel.getCommand().getSign()
                                .compareTo("Contacts/Check");

                        // Success needs both the command sign "Contacts/Check" and outcome "0000";
                        // any other reply only shows a toast. Both paths then unbind.
                        if (signCheck == 0 && responseModel.getOutcome().compareTo("0000") == 0) //outcome = 0000
                        {
                            kipoUsers = Arrays.asList((responseModel.getRawData().getNumbers()));//add kipouser to arraylist

                            for (int i=0; i< contactModels.size();i++)
                            {
                                // Matching is exact string equality between a contact's normalized
                                // number and an entry of the server's list.
                                if (kipoUsers.contains( contactModels.get(i).getContactNumber()))
                                {
                                    contactModels.get(i).setIskipoUser(true);//if the user is in kipoUser set isUser true
                                }

                            }
                            //sort contactList related to isUser value
                            Collections.sort(contactModels, new Comparator<ContactModel>()
                            {
                                // Flagged contacts come before unflagged ones, and equal pairs
                                // return 0. Collections.sort is stable, so each group keeps its
                                // read order: A(false), B(true), C(false), D(true) becomes B, D,
                                // A, C.
                                public int compare(ContactModel o1, ContactModel o2)
                                {
                                    Boolean isL = o1.isIskipoUser();
                                    Boolean isR = o2.isIskipoUser();

                                    // Comparing boxed Booleans with != works here because
                                    // autoboxing yields the shared TRUE and FALSE instances.
                                    if (isL != isR)
                                    {
                                        return isL ? -1 : 1;
                                    }
                                    return 0;
                                }
                            });


                            if(contactModels!=null)
                            {
                                // The list is cached before the adapter is rebuilt, so the next
                                // launch takes the local path with flags and order already
                                // applied.
                                contact_local = gson.toJson(contactModels);
                                insertDb("contact",contact_local);
                                SetContact(contactModels); //set adapter instance
                            }

                        }
                        else
                        {
                            Toast.makeText(ContactActivity.this, getString(R.string.cant_connect_server), Toast.LENGTH_SHORT).show();
                        }

                        // If an earlier step throws, this call is skipped and unbinding is left to
                        // onPause, onDestroy or onBackPressed.
                        doUnbindService();
                    }

                    catch (Exception e) {
                        Crashlytics.log("Contact IncomingHandler :" +e);
                        e.printStackTrace();
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Passed as replyTo to the service, so the service's replies are delivered to IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /** Main interaction with service starts here. */
    private ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder binder)
        {
            mService = new Messenger(binder);
            try {



                // Registration goes first so the service knows where to reply; the MSG_SET_VALUE
                // message that follows carries this connection's hashCode in arg1.
                Message msg = Message.obtain(null, RestService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);

                msg = Message.obtain(null, RestService.MSG_SET_VALUE, this.hashCode(), 0);
                mService.send(msg);


            } catch (RemoteException e) {
                // In this case the service has crashed before we could even do anything with it
            }
        }

        public void onServiceDisconnected(ComponentName className)
        {
            // This is called when the connection with the service has been unexpectedly disconnected -- that is, its process crashed.
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if needed. mIsBound becomes true right away, before
     * onServiceConnected supplies mService.
     */
    void doBindService()
    {
        bindService(new Intent(this, RestService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    void doUnbindService()
    {
        // A no-op when not bound. Otherwise it sends an unregister message if the service
        // messenger has arrived, then unbinds and clears the flag, so repeated calls from the
        // handler and lifecycle methods are harmless.
        if (mIsBound) {
            // If we have received the service, and registered with it, then now is the time to unregister.
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, RestService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }
            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
        }
    }
    // unique order id for every request
    int orderID()
    {

        // A missing or non-numeric stored value throws, and the exception is swallowed, so id
        // keeps its field value. On first use that is 0, which becomes 999999, giving an id of
        // 1000000. Later calls read the stored value and add one, so 1000000 becomes 1000001.
        db.open();

        try {
            id = Integer.valueOf(db.display("localDB", "nameServer='orderID'",0, 2, null));

        } catch (Exception ex) {

        }

        if (id == 0) id = 999999;

        id++;
        // insertDb opens and closes the database itself, so the new id is persisted before the
        // following close.
        insertDb("orderID",String.valueOf(id));

        db.close();
        return id;
    }


    //LocalDB - insertOrUpdate
    private void insertDb(String name, String value)
    {
        db.open();
        // Insert or update: when no row has this name, a name/value pair is inserted; otherwise
        // only valueServer is updated. The name is placed directly into the where clause, and
        // callers pass only the fixed names "contact" and "orderID".
        if (db.count("localDB", "nameServer = '" + name + "'") == 0)
        {
            ArrayList<Object> arrField = new ArrayList<>();
            arrField.add(name);
            arrField.add(value);
            db.insert("localDB",new String[]{"nameServer", "valueServer"},arrField);
        } else
            {
            ArrayList<Object> arrValue = new ArrayList<>();

            arrValue.add(value);
            db.update("localDB", new String[]{"valueServer"},arrValue, "nameServer = '" + name + "'");
        }
        db.close();
    }


    /**
     * Deduplicates phones through a HashSet, which loses read order. An empty result shows the
     * not-found text and makes no server call. Otherwise it binds the service and sends the
     * numbers with a fresh order id. Any exception is swallowed.
     */
    public void CheckContact()
    {
        try
        {

            // prepare data for server

            Set<String> set = new HashSet<>(phones);
            phones.clear();
            phones.addAll(set);
            String[] items = phones.toArray(new String[phones.size()]);

            if (items.length != 0)
            {
                txt_notfound.setVisibility(View.GONE);
                doBindService();
                RawDataModel rawData=new RawDataModel();  rawData.setItem(items);

                RestService.CheckContact(rawData,orderID());
                RestService.context = context;
            } else txt_notfound.setVisibility(View.VISIBLE);

        }
        catch (Exception ex)
        {
        }

    }

    //AsyncTask To Run All The Process In Background
    class Asy extends AsyncTask<Void, Void, Void>
    {
        /**
         * Reading the contacts provider runs off the main thread. onPostExecute then runs on the
         * main thread, shows the list and asks the server, so the shared lists are used in
         * sequence rather than at the same time.
         */
        @Override
        protected Void doInBackground(Void... voids)
        {
            //Read Phone Contacts

            readContact();

            return null;
        }
        protected void onPostExecute(Void result)
        {
            //Set Contact to view :: add to ContactAdapter

            SetContact(contactModels);
            //Ask the server which contacts are kipo users

           CheckContact();
        }
    }

    /**
     * Clears both lists, queries every contact, and for each contact whose HAS_PHONE_NUMBER is
     * above 0, queries that contact's phone rows by id. Each number is normalized by
     * ConvertNumber.SwitchNumber before filtering.
     */
    public void readContact()
    {
        //Get Users Contact Lists
        contactModels.clear();
        phones.clear();

        ContentResolver cr = getContentResolver();
        //Get All Contact

        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        if (cur != null && cur.getCount() > 0)
        {

            while (cur.moveToNext())//One by One Read List
            {//Cursor Get all item of this Current

                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));

                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0)
                {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    if(pCur!=null)
                    {
                        while (pCur.moveToNext())
                        {
                            pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneNumber = ConvertNumber.SwitchNumber(phoneNumber);

                            // Only numbers starting with 09, +98 or 98 are kept, and only the
                            // first time each appears; a number starting with 021 matches none of
                            // the prefixes and is dropped.
                            if ((phoneNumber.startsWith("09") || phoneNumber.startsWith("+98") || phoneNumber.startsWith("98")) && !phones.contains(phoneNumber) )
                            {
                                phones.add(ConvertNumber.SwitchNumber(phoneNumber));
                                JsonObject contactJson = new JsonObject();
                                contactJson.addProperty("ContactName", name);
                                contactJson.addProperty("ContactNumber", ConvertNumber.SwitchNumber(phoneNumber));
                                contacts = contactJson.toString();
                                // The model is built by writing the name and number to JSON and
                                // parsing that JSON back, so Gson maps the ContactName and
                                // ContactNumber properties onto ContactModel.
                                ContactModel contactModel = gson.fromJson(contacts, new TypeToken<ContactModel>() {}.getType());
                                // Whether an entry is a duplicate is decided by ContactModel's
                                // equals.
                                if(!contactModels.contains(contactModel))
                                    contactModels.add(contactModel);

                                Set<ContactModel> set = new HashSet<>(contactModels);
                                listWithoutDuplicates = new ArrayList<>(set);

                            }
                        }
                    }

                    // Each contact's phone cursor is closed before the next contact is read; the
                    // outer cursor is closed after the loop.
                    if (pCur != null)
                    {
                        pCur.close();
                    }

                }
            }
        }
        if (cur != null)
        {
            cur.close();
        }
    }


    /**
     * A non-empty list cancels the loading dialog and replaces the adapter, which also resets the
     * search filter. An empty list shows the not-found text and cancels the dialog only if it is
     * showing.
     */
    public void SetContact(List<ContactModel> contactModel)
    {

        if (contactModel.size() != 0)
        {
            try {

                if (!isFinishing()) CustomDialogs.loadingDialog.cancel();

            } catch (Exception e) {

            }

            contactAdapter = new ContactsAdapter(contactModel,getApplicationContext(),ContactActivity.this);
            rvContacts.setLayoutManager(new LinearLayoutManager(ContactActivity.this));
            rvContacts.setAdapter(contactAdapter);

        }
        else
            {
            txt_notfound.setVisibility(View.VISIBLE);

            if (!isFinishing() && CustomDialogs.loadingDialog.isShowing())
                CustomDialogs.loadingDialog.cancel();
        }
    }

    @Override
    public void onContactSelected(ContactModel contact) {

    }

    @Override
    protected void onPause() {
        // Releases the binding whenever the activity leaves the foreground; if the reply handler
        // already unbound, mIsBound makes this a no-op.
        doUnbindService();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Any exception from unbinding is ignored, so super.onDestroy still runs.
        try {

            doUnbindService();
        }
        catch (Exception ex) {
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {

        // Finishes first, then unbinds through the same guarded path, before the default back
        // handling.
        finish();
        doUnbindService();
        super.onBackPressed();
    } }
