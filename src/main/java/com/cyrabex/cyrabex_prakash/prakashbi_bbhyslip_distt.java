package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ReportAdapter;
import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import model.DistrictRow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class prakashbi_bbhyslip_distt extends AppCompatActivity {


    public int year;
    public int month;
    public int day;

    public Calendar calendar;

    public TextView fromDateView;
    public TextView toDateView;

    public Button totalBillButton;
    public Button totalSlipButton;
    public RecyclerView recyclerView;
    public ReportAdapter slipAdapter;
    public ProgressDialog progressDialog;
    public DistrictRow[] districtRows = new DistrictRow[0];
    public SoapObject xmlRoot;
    public static final int DEFAULT_ZERO = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prakashbi_bbhyslip_distt);


        this.fromDateView = (TextView) findViewById(R.id.tvdt1);
        this.toDateView = (TextView) findViewById(R.id.tvdt2);
        this.totalBillButton = (Button) findViewById(R.id.totalbilldist);
        this.totalSlipButton = (Button) findViewById(R.id.totalslipdist);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LayoutInflater localLayoutInflater = (LayoutInflater) new ContextThemeWrapper(this, new AlertDialog.Builder(this).getContext().getTheme()).getSystemService("layout_inflater");


        SessionPrefs PrefObj = new SessionPrefs(prakashbi_bbhyslip_distt.this);
        String mUsername = PrefObj.getUsername();

        if (mUsername.equals("")) {
            Intent localIntent = new Intent(prakashbi_bbhyslip_distt.this, home.class);
            localIntent.setFlags(67108864);
            startActivity(localIntent);
            finish();
            return;
        }

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);


        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date resultdate = new Date();

        fromDateView.setText("01" + sdf.format(resultdate).toString().substring(2, 10));
        toDateView.setText(sdf.format(resultdate).toString());

        loadDetails();


    }

    public Dialog select_dt1(View paramView) {
        DatePickerDialog dialog = new DatePickerDialog(this, this.fromDateListener, this.year, this.month, this.day);
        DatePicker datePicker = dialog.getDatePicker();
        RequestUtil.showDatePicker(this.calendar, datePicker, dialog);
        return null;
    }

    public Dialog select_dt2(View paramView) {
        DatePickerDialog dialog = new DatePickerDialog(this, this.toDateListener, this.year, this.month, this.day);
        DatePicker datePicker = dialog.getDatePicker();
        RequestUtil.showDatePicker(this.calendar, datePicker, dialog);
        return null;
    }

    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3) {
            String dt;
            try {
                dt = Integer.toString(paramInt3).length() == 1 ? "0"+Integer.toString(paramInt3) : Integer.toString(paramInt3);
                dt += "/" + (Integer.toString(paramInt2+1).length() == 1 ? "0"+Integer.toString(paramInt2+1) : Integer.toString(paramInt2+1));
                dt += "/" + paramInt1;

                fromDateView.setText(dt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3) {
            String dt;
            try {
                dt = Integer.toString(paramInt3).length() == 1 ? "0"+Integer.toString(paramInt3) : Integer.toString(paramInt3);
                dt += "/" + (Integer.toString(paramInt2+1).length() == 1 ? "0"+Integer.toString(paramInt2+1) : Integer.toString(paramInt2+1));
                dt += "/" + paramInt1;

                    toDateView.setText(dt);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void clk_back(View paramView) {
        finish();
    }

    public void clk_home(View paramView) {
        Intent localIntent = new Intent(prakashbi_bbhyslip_distt.this, home.class);
        localIntent.setFlags(67108864);
        startActivity(localIntent);
    }

    public void refresh(View paramView) {
        loadDetails();
    }

    public final void loadDetails() {
        String message;
        if ((this.fromDateView.getText().length() <= 0) || (this.toDateView.getText().length() <= 0)) {
            message = "Please enter valid details.";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date fdt = null;
            try {
                fdt = sdf.parse(fromDateView.getText().toString() + " 00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date tdt = null;
            try {
                tdt = sdf.parse(toDateView.getText().toString() + " 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (tdt.compareTo(fdt) > 0) {
                this.xmlRoot = null;
                this.recyclerView.setAdapter(null);
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage("Please wait...");
                this.progressDialog.setProgressStyle(DEFAULT_ZERO);
                this.progressDialog.show();
                this.progressDialog.setCancelable(false);
                new DataLoadTask().execute();
                return;
            }
            message = "Please enter valid Dates.";
        }
        Toast.makeText(this, message, DEFAULT_ZERO).show();
    }

    public final class DataLoadTask extends AsyncTask<Object, Object, Object> {
        public Object doInBackground(Object[] arrayOfObject) {
            String url = prakashbi_bbhyslip_distt.this.getString(R.string.wsdl_url_Prakash);
            String namespace = prakashbi_bbhyslip_distt.this.getString(R.string.namespace_Prakash);
            String soapAction = prakashbi_bbhyslip_distt.this.getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            String method = "MA_cons_datatable";
            SoapObject soapElement = new SoapObject(namespace, method);

            SimpleDateFormat sdf1 = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date resultdate1 = new Date();

            String str1 = "Select_BBHALF_YJN_SLIP_DASHBOARD_Disttwise|" + prakashbi_bbhyslip_distt.this.fromDateView.getText().toString() + "|" + prakashbi_bbhyslip_distt.this.toDateView.getText().toString() + "|" + prakashbi_bbhyslip_distt.this.getString(R.string.seckey_ma) + "|" + sdf1.format(resultdate1).toString();
            String str2 = "";
            try {
                String str3 = getString(R.string.encr_decr_android);
                byte[] ivBytes = new byte[16];
                byte[] arrayOfByte = str3.getBytes("UTF-8");
                System.arraycopy(arrayOfByte, DEFAULT_ZERO, ivBytes, DEFAULT_ZERO, Math.min(arrayOfByte.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(ivBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                cipher.init(1, keySpec, ivSpec);
                byte[] encryptedBytes = cipher.doFinal(str1.getBytes("UTF-8"));
                str2 = Base64.encodeToString(encryptedBytes, 0);
            } catch (Exception localException) {
            }

            SoapSerializationEnvelope localSoapEnvelope = RequestUtil.buildEnvelope(soapElement, "cons_string", str2);
            localSoapEnvelope.dotNet = true;
            localSoapEnvelope.bodyOut = soapElement;
            HttpTransportSE localSoapTransport = new HttpTransportSE(url);
            try {
                localSoapTransport.call(soapAction, localSoapEnvelope);
                SoapObject localSoapElement1 = (SoapObject) localSoapEnvelope.bodyIn;
                SoapObject localSoapElement2 = (SoapObject) localSoapElement1.getProperty(DEFAULT_ZERO);
                SoapObject localSoapElement3 = (SoapObject) localSoapElement2.getProperty(1);
                prakashbi_bbhyslip_distt.this.xmlRoot = (SoapObject) localSoapElement3.getProperty("DocumentElement");


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Object paramObject) {
            super.onPostExecute(paramObject);

            try {
                prakashbi_bbhyslip_distt.this.progressDialog.dismiss();
                prakashbi_bbhyslip_distt.this.districtRows = new DistrictRow[prakashbi_bbhyslip_distt.this.xmlRoot.getPropertyCount()];
                int i = DEFAULT_ZERO;
                int j = DEFAULT_ZERO;
                while (i < prakashbi_bbhyslip_distt.this.xmlRoot.getPropertyCount()) {
                    Object localObject = prakashbi_bbhyslip_distt.this.xmlRoot.getProperty(i);
                    if ((localObject instanceof SoapObject)) {
                        SoapObject localSoapElement = (SoapObject) localObject;
                        j++;
                        if (i == 1) {
                            prakashbi_bbhyslip_distt.this.totalBillButton.setText(localSoapElement.getProperty("NO_CONS_BNFT_TOTL").toString());
                            prakashbi_bbhyslip_distt.this.totalSlipButton.setText(localSoapElement.getProperty("NO_CONS_DIST_SLIP_TOTL").toString());

                        }
                        prakashbi_bbhyslip_distt.this.districtRows[i] = new DistrictRow(
                                localSoapElement.getProperty("District").toString(), localSoapElement.getProperty("NO_CONS_BNFT").toString(), localSoapElement.getProperty("NO_CONS_DIST_SLIP").toString(), Integer.toString(1 + i));
                    }
                    i++;
                }
                if (j > DEFAULT_ZERO) {
                    prakashbi_bbhyslip_distt.this.slipAdapter = new ReportAdapter(prakashbi_bbhyslip_distt.this.districtRows);
                    prakashbi_bbhyslip_distt.this.recyclerView.setAdapter(prakashbi_bbhyslip_distt.this.slipAdapter);
                } else {
                    Toast.makeText(prakashbi_bbhyslip_distt.this, "No details available ", DEFAULT_ZERO).show();
                }
            } catch (Exception e) {
                prakashbi_bbhyslip_distt.this.progressDialog.dismiss();
                Toast.makeText(prakashbi_bbhyslip_distt.this, "No details available ", DEFAULT_ZERO).show();
            }
        }
    }
}
