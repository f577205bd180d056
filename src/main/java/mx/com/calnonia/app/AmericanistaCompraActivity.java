/*
 * Collects a registration form, checks the e-mail with a web service, runs a Play Store
 * subscription purchase and then registers the buyer with the purchase data. onCreate binds the
 * in-app billing service, whose connection callback fills mService, and wires up the form. The buy
 * button validates the fields and calls checkUser, which runs checkUserAmericanista in the
 * background. A true result launches startInAppPurchase, and the purchase result returns in
 * onActivityResult, which passes the purchase data to registerUser and its task; that task reads
 * the form fields again. Both network steps show a retry dialog when offline and retry on their
 * own after a NoInternetConnection.
 */
package mx.com.calnonia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.DatePicker;

import com.android.vending.billing.IInAppBillingService;
import com.bzutils.BZUtils;
import com.bzutils.Connectivity;
import com.bzutils.LogBZ;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import mx.com.calnonia.app.config.CalnoNiaConfig;
import mx.com.calnonia.app.exception.NetworkException;
import mx.com.calnonia.app.exception.NoInternetConnection;
import mx.com.calnonia.app.masterActivities.CalnoNiaMasterActivity;
import mx.com.calnonia.app.utils.RobotoButton;
import mx.com.calnonia.app.utils.RobotoEditText;
import mx.com.calnonia.app.utils.RobotoTextView;
import mx.com.calnonia.app.webservice.WSManager;

public class AmericanistaCompraActivity extends CalnoNiaMasterActivity {

    /**
     * Request code that links the purchase flow started in startInAppPurchase to its result in
     * onActivityResult; results with any other code are passed to the superclass only.
     */
    private static final int GOOGLE_PLAY_REQUEST_CODE = 9999;

    private RobotoEditText nombre;
    private RobotoEditText primerApellido;
    private RobotoEditText segundoApellido;
    private RobotoEditText email;
    private RobotoTextView hombre;
    private RobotoTextView mujer;
    private RobotoEditText estado;
    private RobotoEditText telefono;
    private RobotoEditText domicilio;
    private RobotoEditText ocupacion;
    private RobotoEditText fechaNacimiento;
    private RobotoButton comprar;

    /**
     * Built once in configurarVista, opening on the date it was created; the same dialog is shown
     * on every tap or focus of the birth-date field.
     */
    private DatePickerDialog datePicker;

    /**
     * Choices for the state picker; the chosen index is kept in estadoSelected, so reopening the
     * dialog checks the previous choice.
     */
    private String[] estadosArray = new String[]{"Aguascalientes","Baja California","Baja California Sur","Campeche","Chiapas",
            "Chihuahua","Coahuila","Colima","Distrito Federal","Durango","Estado de México","Guanajuato",
            "Guerrero","Hidalgo","Jalisco","Michoacán","Morelos","Nayarit","Nuevo León","Oaxaca",
            "Puebla","Querétano","Quintana Roo","San Luis Potosi","Sinaloa","Sonora","Tabasco","Tamaulipas",
            "Tlaxcala","Veracruz","Yucatán","Zacatecas"};

    /**
     * Index into estadosArray that the picker shows as checked; it starts at the first entry while
     * the field is still empty.
     */
    private int estadoSelected = 0;

    /**
     * Latest picker dialog built by muestraSelectorPaises, kept as a field so the item listener
     * can dismiss it.
     */
    private AlertDialog alert;

    /**
     * Billing service proxy, set when the binding connects and cleared on disconnect;
     * startInAppPurchase calls it directly.
     */
    IInAppBillingService mService;

    /**
     * Binding callbacks run on the main thread after bindService, so mService stays null until
     * onServiceConnected has run.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.americanista_compra_layout);

        // Adds this activity to the shared list of open activities; onDestroy removes it again.
        CalnoNiaConfig.getInstance().getOpenActivities().add(this);

        // Binds to the Play Store's in-app billing service by action and package; BIND_AUTO_CREATE
        // starts the service if needed, and the binding completes asynchronously.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        configurarVista();

        CalnoNiaConfig.getInstance().trackEvent(this, "americanista", "registro", "");

        // An informational alert is shown each time the screen is created, on top of the form.
        BZUtils.showSimpleMessage(this, getString(R.string.americanista_registro_alert), getString(R.string.aceptar), getString(R.string.americanista_registro_alert_title));
    }

    private void configurarVista() {

        nombre = (RobotoEditText) findViewById(R.id.americanista_registro_nombre);

        primerApellido = (RobotoEditText) findViewById(R.id.americanista_registro_apellido1);
        segundoApellido = (RobotoEditText) findViewById(R.id.americanista_registro_apellido2);

        email = (RobotoEditText) findViewById(R.id.americanista_registro_email);

        hombre = (RobotoTextView) findViewById(R.id.americanista_registro_hombre);
        // Male is the default; the two labels act as a pair of radio options, and getSexoSelected
        // reads only the male label's selected flag.
        hombre.setSelected(true);
        mujer = (RobotoTextView) findViewById(R.id.americanista_registro_mujer);
        mujer.setSelected(false);

        hombre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hombre.setSelected(true);
                mujer.setSelected(false);
            }
        });

        mujer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hombre.setSelected(false);
                mujer.setSelected(true);
            }
        });

        estado = (RobotoEditText) findViewById(R.id.americanista_registro_estado);
        estado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                muestraSelectorPaises();
            }
        });
        // Both click and gaining focus open the picker, so reaching the field either way shows the
        // list.
        estado.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    muestraSelectorPaises();
            }
        });

        telefono = (RobotoEditText) findViewById(R.id.americanista_registro_telefono);

        domicilio = (RobotoEditText) findViewById(R.id.americanista_registro_domicilio);

        ocupacion = (RobotoEditText) findViewById(R.id.americanista_registro_ocupacion);

        fechaNacimiento = (RobotoEditText) findViewById(R.id.americanista_registro_fecha_nacimiento);
        // The same Calendar opens the dialog on today's date and is overwritten in the listener;
        // monthOfYear is zero-based like Calendar, so month index 4 with day 7 formats as
        // 07/05/yyyy.
        final Calendar c = Calendar.getInstance();
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                fechaNacimiento.setText(BZUtils.dateToString(c.getTime(), "dd/MM/yyyy"));

                // After a date is picked, the keyboard is shown for the e-mail field.
                BZUtils.showKeyboard(AmericanistaCompraActivity.this, email);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        fechaNacimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        fechaNacimiento.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    showDatePicker();
            }
        });

        comprar = (RobotoButton) findViewById(R.id.americanista_registro_comprar);
        comprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in form order, and the first empty one stops the purchase
                // with its own message; equals("") treats text made only of spaces as filled, and
                // both surnames share one message.
                if (nombre.getText().toString().equals("")){
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.nombre_incorrecto));
                    return;
                }

                if (primerApellido.getText().toString().equals("")){
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.apellido_incorrecto));
                    return;
                }

                if (segundoApellido.getText().toString().equals("")){
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.apellido_incorrecto));
                    return;
                }

                if (estado.getText().toString().equals("")){
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.estado_incorrecto));
                    return;
                }

                if (domicilio.getText().toString().equals("")){
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.domicilio_incorrecto));
                    return;
                }

                if (telefono.getText().toString().equals("")){
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.telefono_incorrecto));
                    return;
                }

                if (ocupacion.getText().toString().equals("")){
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.ocupacion_incorrecto));
                    return;
                }

                if (fechaNacimiento.getText().toString().equals("")){
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.fecha_nacimiento_incorrecto));
                    return;
                }

                // E-mail is checked last with BZUtils.checkEmail, and the same text is sent to
                // checkUser.
                if (!BZUtils.checkEmail(email.getText().toString())){
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.email_incorrecto));
                    return;
                }

                checkUser(email.getText().toString());
            }
        });
    }

    private void showDatePicker(){
        // Hides the keyboard so it does not stay over the date dialog.
        BZUtils.hideKeyboard(this);
        datePicker.show();
    }

    /**
     * Starts the server check only when connected and not in airplane mode; otherwise a retry
     * dialog calls this method again with the same e-mail, repeating until the device is online.
     */
    private void checkUser(final String email){
        if (Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this)) {
            new checkUserAmericanista().execute(email);
        } else {
            BZUtils.showRetryError(this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    checkUser(email);
                }
            });
        }
    }

    /**
     * Asks the billing service, with API version 3, for a buy intent for the subscription item
     * "americanista01" and the shared developer payload, then launches it. The result returns to
     * onActivityResult under GOOGLE_PLAY_REQUEST_CODE. Remote and intent-sending failures are
     * logged and shown as one in-app error message.
     */
    private void startInAppPurchase(){
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                    "americanista01", "subs", CalnoNiaConfig.getInstance().getDeveloperPayload());

            // The pending intent that opens the purchase screen is read from the BUY_INTENT key of
            // the returned bundle.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // An empty fill-in Intent is passed, with zero flag masks, zero flag values and zero
            // extra flags.
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    GOOGLE_PLAY_REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer
                            .valueOf(0), Integer.valueOf(0));
        } catch (RemoteException e) {
            LogBZ.getInstance().printStackTrace(e);
            BZUtils.showSimpleMessage(this, getString(R.string.error_inapp));
        } catch (IntentSender.SendIntentException e) {
            LogBZ.getInstance().printStackTrace(e);
            BZUtils.showSimpleMessage(this, getString(R.string.error_inapp));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for this request that carry data and RESULT_OK go on to registration;
        // results with no data or any other result code stop here.
        if (requestCode == GOOGLE_PLAY_REQUEST_CODE) {
            if (data != null) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                if (resultCode == Activity.RESULT_OK) {
                    // The purchase JSON string becomes the transaction argument of the
                    // registration request and is also logged.
                    registerUser(purchaseData);
                    LogBZ.getInstance().d("JSON GOOGLE PLAY - " + purchaseData);
                }
            }
        }
    }

    /**
     * Uses the same connectivity check and retry loop as checkUser, and keeps the purchase data so
     * a retry registers it without a new purchase.
     */
    private void registerUser(final String transaction){
        if (Connectivity.isConnected(this) && !CalnoNiaConfig.getInstance().isAirplaneMode(this)) {
            new registerUser().execute(transaction);
        } else {
            BZUtils.showRetryError(this, getString(R.string.error_conexion), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    registerUser(transaction);
                }
            });
        }
    }

    /**
     * Maps the selected toggle to the text sent to the server; whenever the male label is not
     * selected, the result is "Mujer".
     */
    private String getSexoSelected(){
        return hombre.isSelected() ? "Hombre" : "Mujer";
    }

    /**
     * Parses the birth-date field with the same pattern used when it was filled; if parsing fails,
     * the current date is sent instead and registration continues.
     */
    private Date getDateSelected(){
        try {
            return BZUtils.stringToDate(fechaNacimiento.getText().toString(), "dd/MM/yyyy");
        } catch (ParseException e) {
            LogBZ.getInstance().printStackTrace(e);
            return new Date();
        }
    }

    /**
     * Shows a single-choice list of states with the previous choice checked. Picking one fills the
     * field, stores the index, closes the dialog and shows the keyboard for the address field.
     */
    private void muestraSelectorPaises() {
        BZUtils.hideKeyboard(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(estadosArray, estadoSelected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                estado.setText(estadosArray[which]);
                estadoSelected = which;
                alert.dismiss();

                BZUtils.showKeyboard(AmericanistaCompraActivity.this, domicilio);
            }
        });
        // The dialog is stored before it is shown, so the item listener, which runs later, can
        // dismiss it.
        alert = builder.create();
        alert.setTitle(getString(R.string.americanista_registro_estado));
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets up the navigation bar with a back control, using the root content layout.
        CalnoNiaConfig.getInstance().configBackNavbar(this, findViewById(R.id.content_layout));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the shared list and unbinds the billing service that onCreate
        // bound.
        CalnoNiaConfig.getInstance().getOpenActivities().remove(this);
        if (mServiceConn != null)
            unbindService(mServiceConn);
    }

    /**
     * Checks in the background whether the e-mail may buy; true continues to the purchase. A
     * NoInternetConnection sets error to -1, which makes onPostExecute call checkUser again. Other
     * network errors return false, which shows the same message as a server refusal.
     */
    private class checkUserAmericanista extends AsyncTask<String, Void, Boolean> {

        ProgressDialog dialog;
        String email;

        int error = 0;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(AmericanistaCompraActivity.this);
            dialog.setMessage(getString(R.string.comprobando_usuario));
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Kept so a retry after a lost connection uses the same address.
            email = params[0];
            try {
                return WSManager.getInstance().combruebaAmericanista(params[0]);
            } catch (NoInternetConnection e) {
                LogBZ.getInstance().printStackTrace(e);
                error = -1;
            } catch (NetworkException e) {
                LogBZ.getInstance().printStackTrace(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // The progress dialog is closed before any branch, including a retry, which shows its
            // own dialog.
            dialog.dismiss();
            dialog = null;
            // res is false both when the server refuses and after a network exception; only error
            // separates the lost-connection case.
            if (res) {
                startInAppPurchase();
            } else if (error == -1){
                checkUser(email);
            } else {
                BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.usuario_ya_existe));
            }
        }

    }

    /**
     * Registers the buyer in the background, sending the purchase data with every form field, the
     * selected sex and the parsed birth date. A null result with error -1 retries through
     * registerUser, and any other null result shows a purchase error.
     */
    private class registerUser extends AsyncTask<String, Void, String> {

        ProgressDialog dialog;
        int error = 0;
        String transaction = "";

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(AmericanistaCompraActivity.this);
            dialog.setMessage(getString(R.string.registrando_usuario));
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Saved so a retry after a lost connection sends the same purchase data.
            transaction = params[0];
            try {
                return WSManager.getInstance().registerAmericanista(params[0],
                        nombre.getText().toString(),
                        primerApellido.getText().toString(),
                        segundoApellido.getText().toString(),
                        email.getText().toString(),
                        getSexoSelected(),
                        estado.getText().toString(),
                        domicilio.getText().toString(),
                        telefono.getText().toString(),
                        ocupacion.getText().toString(),
                        getDateSelected());
            } catch (NoInternetConnection e) {
                LogBZ.getInstance().printStackTrace(e);
                error = -1;
            } catch (NetworkException e) {
                LogBZ.getInstance().printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            dialog.dismiss();
            dialog = null;
            // A server reply of exactly "OK" shows the success dialog with its title; any other
            // non-null reply is shown to the user as the message text.
            if (res != null) {
                if (res.equals("OK")){
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.americanista_registro_correcto), "OK", getString(R.string.americanista_registro_correcto_title), true);
                } else {
                    BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, res);
                }
            } else if (error == -1){
                registerUser(transaction);
            } else {
                BZUtils.showSimpleMessage(AmericanistaCompraActivity.this, getString(R.string.americanista_error_compra));
            }
        }

    }
}
