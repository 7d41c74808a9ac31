package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;
import app.ui.SessionPrefs;

import com.google.android.material.navigation.NavigationView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Main4Activity extends AppCompatActivity {

    public Spinner sp1;
    public RecyclerView recyclerView;
    public ArrayAdapter<String> adapter;
    public TextView tv6, tv5;

    public Intent intent,intent_help,intent_gang;
    public SoapObject obj,obj1,obj2;

    public ProgressDialog dialog;
    public List<String> macodes,selectedArray;
    public String Hc;
    public ComplaintAdapter ComplaintAdapter;
    public Toolbar myToolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle actionBarDrawerToggle;
    public TextView user_name;
    public ScheduledTask[] Tasks=new ScheduledTask [0];
    public ScheduledTask[] Tasks2=new ScheduledTask [0];
    public SessionPrefs sp;
    public Integer flag = 0;
    public String zone_type = "DC";
    public String mod = "P";
    public String mac2 = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);
        sp1 = findViewById(R.id.sp1); //Spinner View binding
        tv6 = findViewById(R.id.tv6); //Complaint Head
        tv5 = findViewById(R.id.textView5); //Select MA: Head
        NavigationView NavigationMenu = findViewById(R.id.navigation_menu);
        View nav_header = NavigationMenu.getHeaderView(0);
        user_name = nav_header.findViewById(R.id.user_name);
        sp = new SessionPrefs(this);
        intent_help= new Intent(this, help_desk.class);
        intent_gang = new Intent(this, gang_mgmt.class);
        getIntent();
        intent = new Intent(this, Main3Activity.class);
        drawerLayout = findViewById(R.id.drawerLayout);
        myToolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, myToolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState(); //sync the toggle with drawer toggle

        dialog=new ProgressDialog( this );//Assign loading logo
        dialog.setMessage("Please wait...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setCancelable(false);

        if(sp.getRoleId() == 16){
            //Show a single gang and it's ID (No Spinner should display on the screen)
            //Load its complaints
            new Fetch_Gangs_main().execute(); //Getting the Gang mac and username
            tv5.setVisibility(View.GONE);
            sp1.setVisibility(View.GONE);

            //Disable the drawer Panel
            myToolbar.setEnabled(false);
            myToolbar.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        else{
            //Show 1 or more Gang in Spinner View
            //Load its complaints
            new Login().execute();
            tv5.setVisibility(View.VISIBLE);
            sp1.setVisibility(View.VISIBLE);
            myToolbar.setEnabled(true);
            myToolbar.setVisibility(View.VISIBLE);
        }

        recyclerView = findViewById(R.id.recyclerView);//recycler view binding
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(Main4Activity.this));

        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedArray= Arrays.asList(sp1.getSelectedItem().toString().split("\\~"));
                mac2 = selectedArray.get(1).toString(); // MAC

                String Name = selectedArray.get(0).toString(); // Name
                user_name.setText(Name);
                recyclerView.setAdapter(null); //clear the recycle view
                dialog=new ProgressDialog(Main4Activity.this);
                dialog.setMessage("Please wait...");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
                dialog.setCancelable(false);
                new SY_MAC_ZONE().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //nav drawer item selection
        NavigationMenu.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.pending_task:
                    flag = 0;
                    Reload();
                    drawerLayout.closeDrawers();
                    return true;

                //Resolved (1), commercial pending (2) and closed (3) lists of the selected office
                case R.id.resolved_task:
                    flag = 1;
                    Reload();
                    drawerLayout.closeDrawers();
                    return true;

                case R.id.commercial_pending:
                    flag = 2;
                    Reload();
                    drawerLayout.closeDrawers();
                    return true;

                case R.id.commercial_closed:
                    flag = 3;
                    Reload();
                    drawerLayout.closeDrawers();
                    return true;

                //Complaint analysis and performance appraisal of the user's offices
                case R.id.comp_analysis:
                    startActivity(new Intent(this, comp_analysis.class).putExtra("intent_companalysis", Hc));
                    drawerLayout.closeDrawers();
                    return true;

                case R.id.perf_appraisal:
                    startActivity(new Intent(this, perf_appraisal.class).putExtra("intent_perf_analysis", Hc));
                    drawerLayout.closeDrawers();
                    return true;

                case R.id.help_desk:
                    //Open help-desk activity
                    startActivity(intent_help);
                    drawerLayout.closeDrawers();
                    return true;

                case R.id.Logout:
                    drawerLayout.closeDrawers();
                    sp.saveLogin(0, 0, "");
                    sp.saveLoginDate("");
                    finish();
                    return true;

                case R.id.switch_gang:
                    //Open gang management activity with the user's offices ("NAME~CODE|...")
                    intent_gang.putExtra("intent_gangmgmt", Hc);
                    startActivity(intent_gang);
                    drawerLayout.closeDrawers();
                    return true;

                default:
                    myToolbar.setTitle("Menu");
                    drawerLayout.openDrawer(Gravity.START);
                    return false;
            }
        });

    }

    public void refresh(View v){
        recyclerView.setAdapter(null);
        Reload();
    }

    public final void Reload() {
        obj2 = null;
        obj = null;
        recyclerView.setAdapter(null);
        dialog=new ProgressDialog(Main4Activity.this);
        dialog.setMessage("Please wait...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setCancelable(false);
        if(flag.equals(2)){
            mod = "P";
            new FETCH_COMMERCIAL_SPINNER().execute();
        }
        if(flag.equals(3)){
            mod = "C";
            new FETCH_COMMERCIAL_SPINNER().execute();
        }
        //For Discom Complaints
        if(zone_type.equals("DC")){
            if(flag.equals(0)){
                new PENDING_DC_COMPLAINT().execute();
            }
            if(flag.equals(1)){
                new RESOLVED_DC_COMPLAINT().execute();
            }
        }
        //For Zonal Complaints
        if(zone_type.equals("ZN")){
            if(flag.equals(0)){
                new PENDING_ZONE_COMPLAINT().execute();
            }
            if(flag.equals(1)){
                new RESOLVED_ZONE_COMPLAINT().execute();
            }
        }
        //No list of an office that is neither a DC nor a zone
        if(!zone_type.equals("DC") && !zone_type.equals("ZN") && flag < 2){
            dialog.dismiss();
        }
    }

    //fetching gang IDs
    public final class Fetch_Gangs_main extends AsyncTask<Object,String,Object> {
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE=getString(R.string.namespace_Prakash); //appears in soap action too
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); // object passed to request
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();

            //Fetch gangs under a controller
            StringBuilder sb = new StringBuilder();
            sb.append("MA_Prakash_NonRAPDRP_Select_Gang_USERWISE").append("|");
            sb.append(sp.getUsername()).append("|");
            sb.append(getString(R.string.seckey_ma)).append("|");
            sb.append(simpleDateFormat.format(d)).append("|");
            sb.append(sp.getUsername());
            String x = sb.toString();

            //Encrypt query
            String cd = "";
            try {
                String encryptkey = getString(R.string.encr_decr_android);
                byte[] keybyte = x.getBytes("UTF-8");
                byte[] ivpara = new byte[16];
                byte[] ivb = encryptkey.getBytes("UTF-8");
                int len = ivb.length > ivpara.length ? ivpara.length : ivb.length;
                System.arraycopy(ivb, 0, ivpara, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(ivpara);
                SecretKey key = new SecretKeySpec(ivpara, "AES");
                cipher.init(1, key, ivSpec);
                cd = Base64.encodeToString(cipher.doFinal(keybyte), Base64.DEFAULT);
            } catch (Exception e) { }
            request.addProperty("cons_string", cd);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                SoapObject data = (SoapObject) result.getProperty(1);
                obj2 = (SoapObject) data.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                dialog.dismiss();
                for (int i = 0; i < obj2.getPropertyCount(); i++) {
                    Object sg = obj2.getProperty(i);
                    if (sg instanceof SoapObject) {
                        SoapObject sl = (SoapObject) sg;
                        mac2 = sl.getProperty("CC_CODE").toString();
                        String names = sl.getProperty("GANG_NAME").toString();
                        user_name.setText(names);
                        recyclerView.setAdapter(null); //clear the recycle view
                        dialog=new ProgressDialog(Main4Activity.this);
                        dialog.setMessage("Please wait...");
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.show();
                        dialog.setCancelable(false);

                        new SY_MAC_ZONE().execute();
                    }
                }
            }
            catch (Exception a){
                dialog.dismiss();
            }
        }
    }

    public final class SY_MAC_ZONE extends AsyncTask<Object, String, Object> {
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE=getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "MA_cons_string";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); // object passed to request

            StringBuilder sb = new StringBuilder();
            sb.append("MA_DC_ZN").append("|");
            sb.append(mac2).append("|");
            sb.append(getString(R.string.seckey_ma));
            String x = sb.toString();

            String cd = "";
            try {
                String encryptkey = getString(R.string.encr_decr_android);
                byte[] keybyte = x.getBytes("UTF-8");
                byte[] ivpara = new byte[16];
                byte[] ivb = encryptkey.getBytes("UTF-8");
                int len = ivb.length > ivpara.length ? ivpara.length : ivb.length;
                System.arraycopy(ivb, 0, ivpara, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(ivpara);
                SecretKey key = new SecretKeySpec(ivpara, "AES");
                cipher.init(1, key, ivSpec);
                cd = Base64.encodeToString(cipher.doFinal(keybyte), Base64.DEFAULT);
            } catch (Exception e) {}

            request.addProperty("cons_string", cd);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                obj2 = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                dialog.dismiss();
                if(!obj2.getProperty("MA_cons_stringResult").toString().equals("0")){
                    zone_type = obj2.getProperty("MA_cons_stringResult").toString();
                    Reload();
                } 
                else{
                    zone_type = "OT";
                }
            }
            catch (Exception a){
                dialog.dismiss();
            }
        }
    }

    public final class PENDING_DC_COMPLAINT extends AsyncTask<Object, String, Object> {

        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "Prakash_NonRAPDRP_Pending_Complaint_DCWise";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("DC_CODE", mac2);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                obj = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                ArrayList<String> codes = new ArrayList<String>();
                Tasks = new ScheduledTask[obj.getPropertyCount()];
                int c = 0;
                for (int i = 0; i < obj.getPropertyCount(); i++) {
                    Object sc = obj.getProperty(i);
                    if (sc instanceof SoapObject) {
                        SoapObject sl = (SoapObject) sc;
                        if (sl.getProperty("DC_CODE").toString().equals(mac2)){
                            c++;
                            String token = sl.getProperty("COMP_ID").toString();
                            String token2 = sl.getProperty("Column1").toString();
                            Tasks[i] = new ScheduledTask(token,token2,Integer.toString(i+1));
                        }
                    }
                }
                if(c>0){
                    ComplaintAdapter = new ComplaintAdapter(Tasks);
                    recyclerView.setAdapter(ComplaintAdapter);
                    ComplaintAdapter.setOnItemClickListener(new ComplaintAdapter.ItemClickListener() {
                            @Override
                             public void onItemClick(int position) {
                             intent.putExtra("comp_info",mac2+"|"+Tasks[position].first+"|"+flag); // DC-CODE, COMPLAINT ID,FLAG
                             startActivity(intent);
                            }
                    });
                }
                else{
                    Toast.makeText(Main4Activity.this,"No Pending Complaints",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            } catch (Exception a) {
                dialog.dismiss();
                Toast.makeText(Main4Activity.this,"No Pending Complaints",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class RESOLVED_DC_COMPLAINT extends AsyncTask<Object, String, Object>{
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "Prakash_NonRAPDRP_Closed_Complaint_DCWise";
            String SOAP_ACTION =getString(R.string.namespace_SY)   + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("DC_CODE", mac2);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                obj1 = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                ArrayList<String> codes = new ArrayList<String>();
                Tasks2 = new ScheduledTask[obj1.getPropertyCount()];
                int c=0;
                for (int i = 0; i < obj1.getPropertyCount(); i++) {
                    Object sg = obj1.getProperty(i);
                    if (sg instanceof SoapObject) {
                        SoapObject sl = (SoapObject) sg;
                        if(sl.getProperty("DC_CODE").toString().equals(mac2)){
                            c++;
                            String token = sl.getProperty("COMP_ID").toString();
                            String token2 = sl.getProperty("Column1").toString();
                            Tasks2[i] = new ScheduledTask(token,token2,Integer.toString(i+1));
                        }

                    }
                }
                if(c>0){
                    ComplaintAdapter = new ComplaintAdapter(Tasks2);
                    recyclerView.setAdapter(ComplaintAdapter);
                    ComplaintAdapter.setOnItemClickListener(new ComplaintAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            intent.putExtra("comp_info",mac2+"|"+Tasks2[position].first+"|"+flag); // DC-CODE, COMPLAINT ID,FLAG
                            startActivity(intent);
                        }
                    });
                }
                else{
                    Toast.makeText(Main4Activity.this,"No Resolved Complaints",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();

            } catch (Exception ew) {
                dialog.dismiss();
                Toast.makeText(Main4Activity.this,"No Resolved Complaints",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class PENDING_ZONE_COMPLAINT extends AsyncTask<Object, String, Object>{
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();

            StringBuilder sb = new StringBuilder();
            sb.append("ZRCRM_ZONE_04A_NEW").append("|");
            sb.append(mac2).append("|");
            sb.append(getString(R.string.seckey_ma)).append("|");
            sb.append(simpleDateFormat.format(d)).append("|");
            sb.append(mac2);
            String x = sb.toString();

            String cd = "";
            try {
                String encryptkey = getString(R.string.encr_decr_android);
                byte[] keybyte = x.getBytes("UTF-8");
                byte[] ivpara = new byte[16];
                byte[] ivb = encryptkey.getBytes("UTF-8");
                int len = ivb.length > ivpara.length ? ivpara.length : ivb.length;
                System.arraycopy(ivb, 0, ivpara, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(ivpara);
                SecretKey key = new SecretKeySpec(ivpara, "AES");
                cipher.init(1, key, ivSpec);
                cd = Base64.encodeToString(cipher.doFinal(keybyte), Base64.DEFAULT);
            } catch (Exception e) {}

            request.addProperty("cons_string", cd);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);

                obj2 = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                ArrayList<String> codes = new ArrayList<String>();
                Tasks = new ScheduledTask[obj2.getPropertyCount()-1];
                int c=0;
                for (int i = 0; i < obj2.getPropertyCount()-1; i++) {
                    Object sc = obj2.getProperty(i);
                    if (sc instanceof SoapObject) {
                        SoapObject sl = (SoapObject) sc;
                        if(sl.getProperty("ZZONE").toString().equals(mac2)){
                            c++;
                            String token = sl.getProperty("COMP_ID").toString();
                            String token2 = sl.getProperty("CONS_NAME").toString();
                            Tasks[i] = new ScheduledTask(token,token2,Integer.toString(i+1));
                        }
                        }
                    }
                if(c>0){
                    ComplaintAdapter = new ComplaintAdapter(Tasks);
                    recyclerView.setAdapter(ComplaintAdapter);
                    ComplaintAdapter.setOnItemClickListener(new ComplaintAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            intent.putExtra("comp_info",mac2+"|"+Tasks[position].first+"|"+flag); // DC-CODE, COMPLAINT ID,FLAG
                            startActivity(intent);
                        }
                    });
                }
                else{
                    Toast.makeText(Main4Activity.this,"No Pending Complaints",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                }
            catch (Exception w) {
                dialog.dismiss();
                Toast.makeText(Main4Activity.this,"No Pending Complaints",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class RESOLVED_ZONE_COMPLAINT extends AsyncTask<Object,String,Object> {
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();

            StringBuilder sb = new StringBuilder();
            sb.append("ZRCRM_ZONE_03A_NEW").append("|");
            sb.append(mac2).append("||");
            sb.append(getString(R.string.seckey_ma)).append("|");
            sb.append(simpleDateFormat.format(d)).append("|");
            sb.append(mac2);
            String x = sb.toString();

            String cd = "";
            try {
                String encryptkey = getString(R.string.encr_decr_android);
                byte[] keybyte = x.getBytes("UTF-8");
                byte[] ivpara = new byte[16];
                byte[] ivb = encryptkey.getBytes("UTF-8");
                int len = ivb.length > ivpara.length ? ivpara.length : ivb.length;
                System.arraycopy(ivb, 0, ivpara, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(ivpara);
                SecretKey key = new SecretKeySpec(ivpara, "AES");
                cipher.init(1, key, ivSpec);
                cd = Base64.encodeToString(cipher.doFinal(keybyte), Base64.DEFAULT);
            } catch (Exception e) {}

            request.addProperty("cons_string", cd);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                obj2 = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                ArrayList<String> codes = new ArrayList<String>();
                Tasks = new ScheduledTask[obj2.getPropertyCount()-1];
                int c=0;
                for (int i = 0; i < obj2.getPropertyCount()-1; i++) {
                    Object sc = obj2.getProperty(i);
                    if (sc instanceof SoapObject) {
                        SoapObject sl = (SoapObject) sc;
                        if(sl.getProperty("ZZONE").toString().equals(mac2)){
                            c++;
                            String token = sl.getProperty("OBJECT_ID").toString();
                            String token2 = sl.getProperty("CON_NAME").toString();
                            Tasks[i] = new ScheduledTask(token,token2,Integer.toString(i+1));
                        }
                    }
                }
                if(c>0){
                    ComplaintAdapter = new ComplaintAdapter(Tasks);
                    recyclerView.setAdapter(ComplaintAdapter);
                    ComplaintAdapter.setOnItemClickListener(new ComplaintAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            intent.putExtra("comp_info",mac2+"|"+Tasks[position].first+"|"+flag); // DC-CODE, COMPLAINT ID,FLAG
                            startActivity(intent);
                        }
                    });
                }
                else{
                    Toast.makeText(Main4Activity.this,"No Closed Complaints",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
            catch (Exception y) {
                dialog.dismiss();
                Toast.makeText(Main4Activity.this,"No Closed Complaints",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class FETCH_COMMERCIAL_SPINNER extends AsyncTask<Object,String,Object> {
        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyyMMdd");

            Date d = new Date();
            String today = d.toString();
            Calendar calendar = Calendar.getInstance();
            String pattern = "yyyyMMdd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            try {
                calendar.setTime(simpleDateFormat.parse(today));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.add(Calendar.DATE, -90);//Change the days here

            String fin_date=simpleDateFormat.format(calendar.getTime());
            String present=fromUser.format(d).toString(); //get the current date

            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d2 = new Date();

            StringBuilder sa = new StringBuilder();
            sa.append("ZBAPI_COMMERCIAL_COMPLAINT").append("|");
            sa.append(mac2).append("|");
            sa.append(mod).append("|");
            sa.append(fin_date).append("|");
            sa.append(present).append("|");
            sa.append(getString(R.string.seckey_ma)).append("|");
            sa.append(simpleDateFormat2.format(d2)).append("|");
            sa.append(mac2);
            String x = sa.toString();

            String cd = "";
            try {
                String encryptkey = getString(R.string.encr_decr_android);
                byte[] keybyte = x.getBytes("UTF-8");
                byte[] ivpara = new byte[16];
                byte[] ivb = encryptkey.getBytes("UTF-8");
                int len = ivb.length > ivpara.length ? ivpara.length : ivb.length;
                System.arraycopy(ivb, 0, ivpara, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(ivpara);
                SecretKey key = new SecretKeySpec(ivpara, "AES");
                cipher.init(1, key, ivSpec);
                cd = Base64.encodeToString(cipher.doFinal(keybyte), Base64.DEFAULT);
            } catch (Exception e) {}

            request.addProperty("cons_string", cd);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);

                obj2 = (SoapObject) ((SoapObject) result.getProperty(1)).getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                ArrayList<String> codes = new ArrayList<String>();
                Tasks = new ScheduledTask[obj2.getPropertyCount()];
                int c=0;
                for (int i = 0; i < obj2.getPropertyCount(); i++) {
                    Object sc = obj2.getProperty(i);
                    if (sc instanceof SoapObject) {
                        SoapObject sl = (SoapObject) sc;

                        if(sl.getProperty("DC_CODE_EXP").toString().equals(mac2)){
                            c++;
                            String token = sl.getProperty("COMPLAINT_ID").toString();
                            String token2 = sl.getProperty("CONSUMER_NAME").toString().replace("anyType{}", "");
                            Tasks[i] = new ScheduledTask(token,token2,Integer.toString(i+1));
                        }

                    }
                }
                if(c>0){
                        ComplaintAdapter = new ComplaintAdapter(Tasks);
                        recyclerView.setAdapter(ComplaintAdapter);
                        ComplaintAdapter.setOnItemClickListener(new ComplaintAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                intent.putExtra("comp_info", mac2 + "|" + Tasks[position].first + "|" + flag); // DC-CODE, COMPLAINT ID,FLAG
                                startActivity(intent);
                            }
                        });
                    }
                else{
                    Toast.makeText(Main4Activity.this,"No Complaints",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
            catch (Exception y) {
                dialog.dismiss();
                Toast.makeText(Main4Activity.this,"No Complaints",Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Fetches the MA codes with a successful login and fills the spinner with them
    public final class Login extends AsyncTask<Object, String, Object> {

        @Override
        public final Object doInBackground(Object... objects) {
            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE=getString(R.string.namespace_SY); //appears in soap action too
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date d = new Date();

            StringBuilder sc = new StringBuilder();
            sc.append("Prakash_splash_login").append("|");
            sc.append(sp.getUsername()).append("|");
            sc.append(getString(R.string.seckey)).append("|");
            sc.append(simpleDateFormat.format(d)).append("|");
            sc.append(sp.getUsername());
            String x = sc.toString();

            String cd = "";
            try {
                String encryptkey = getString(R.string.encr_decr_android);
                byte[] keybyte = x.getBytes("UTF-8");
                byte[] ivpara = new byte[16];
                byte[] ivb = encryptkey.getBytes("UTF-8");
                int len = ivb.length > ivpara.length ? ivpara.length : ivb.length;
                System.arraycopy(ivb, 0, ivpara, 0, len);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec ivSpec = new IvParameterSpec(ivpara);
                SecretKey key = new SecretKeySpec(ivpara, "AES");
                cipher.init(1, key, ivSpec);
                cd = Base64.encodeToString(cipher.doFinal(keybyte), Base64.DEFAULT);
            } catch (Exception e) {}


            request.addProperty("cons_string", cd);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);
                SoapObject data = (SoapObject) result.getProperty(1);
                obj2 = (SoapObject) data.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                dialog.dismiss();
                ArrayList<String> codes = new ArrayList<String>();
                String final_mac ="";
                for (int i = 0; i < obj2.getPropertyCount(); i++) {
                    Object sg = obj2.getProperty(i);
                    if (sg instanceof SoapObject) {
                        SoapObject sl = (SoapObject) sg;
                        if(sl.getProperty("loginStatus").toString().equals("True")){
                            if(i==obj2.getPropertyCount()-1){
                                final_mac= final_mac +sl.getProperty("CC_CODE").toString();
                            }
                            else{
                                final_mac=final_mac +sl.getProperty("CC_CODE").toString()+"|";
                            }
                        }
                    }

                }
                if(final_mac.length()>0){
                    Hc = final_mac;
                    macodes = Arrays.asList(Hc.split("\\|"));
                    adapter= new ArrayAdapter<>(Main4Activity.this, android.R.layout.simple_spinner_item,macodes);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp1.setAdapter(adapter);

                }
                else{
                    Intent i = new Intent(Main4Activity.this,home.class);
                    startActivity(i);
                    finish();
                }
            } catch (Exception a) {
                dialog.dismiss();
                finish();
            }
        }
    }
}
