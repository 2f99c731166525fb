package allerix.mabsent.contents.schedule;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.services.ScheduleService;

/**
 * Scans one NFC tag, requires its text to equal the NFCTAG extra, then calls the ScheduleService
 * method chosen by TYPE and TIPE. On success it returns ID, ID1 and the server's reply (DATA) to the caller
 * with RESULT_OK.
 */
public class NFCActivity extends MenuActivity{
    String nfcTag = "";
    String id = "";
    String id1 = "";
    int type = 0;
    int tipe = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);

        this.nfcTag = getIntent().getStringExtra("NFCTAG");
        this.id = getIntent().getStringExtra("ID");
        this.id1 = getIntent().getStringExtra("ID1");
        // TYPE defaults to 0, which matches no branch in onPostExecute, so nothing is sent. TIPE
        // defaults to 1, the non-additional path for types 1 and 2.
        this.type = getIntent().getIntExtra("TYPE", 0);
        this.tipe = getIntent().getIntExtra("TIPE", 1);

        setTitle("NFC Scanning");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // SINGLE_TOP makes a dispatched tag come back to this running instance through onNewIntent
        // instead of starting a new copy of the activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),0);

        // Intent filter for tag, NDEF and tech based dispatches
        IntentFilter tech = new IntentFilter();
        tech.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        tech.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        tech.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);

        NfcAdapter manager = NfcAdapter.getDefaultAdapter(this);
        if(manager==null){
            Toast.makeText(NFCActivity.this, "Device ini tidak support NFC", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Foreground dispatch may only be active while the activity is resumed, so this call must
        // stay paired with disableForegroundDispatch in onPause.
        manager.enableForegroundDispatch(this,pendingIntent,new IntentFilter[]{tech},techList);
    }

    private final String[][] techList = new String[][] {
            new String[] {
                    NfcA.class.getName(),
                    NfcB.class.getName(),
                    NfcF.class.getName(),
                    NfcV.class.getName(),
                    IsoDep.class.getName(),
                    MifareClassic.class.getName(),
                    MifareUltralight.class.getName(),
                    Ndef.class.getName()
            }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // Without an adapter, dispatch was never enabled in onResume, so there is nothing to
        // disable.
        NfcAdapter manager = NfcAdapter.getDefaultAdapter(this);
        if(manager==null){
            Toast.makeText(NFCActivity.this, "Device ini tidak support NFC", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        manager.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent){
        // This method gets called, when a new Intent gets associated with the current activity instance.
        // Instead of creating a new activity, onNewIntent will be called.

        // In our case this method gets called, when the user attaches a Tag to the device.
        if( intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED) ){
            // Only ACTION_TAG_DISCOVERED starts a read, and the tag is read off the UI thread by
            // NdefReaderTask.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            new NdefReaderTask().execute(tag);
        }
    }

    /**
     * Every call below uses request code 1. Success stores ID, ID1 and the server's reply (DATA)
     * as the result. Error leaves the activity open so the user can scan again.
     */
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object result) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("ID",id);
            returnIntent.putExtra("ID1",id1);
            returnIntent.putExtra("DATA",String.valueOf(result));
            setResult(Activity.RESULT_OK,returnIntent);

            Toast.makeText(NFCActivity.this, "Berhasil melakukan absensi", Toast.LENGTH_LONG).show();

            // Delay Action
            Handler handler = new Handler();
            // Finishing 1000 ms later lets the success toast appear before the screen closes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }

        @Override
        public void OnError(int requestCode, String errorMessage) {
            Toast.makeText(NFCActivity.this, "Gagal melakukan absensi : " + errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public Activity GetActivity(int requestCode) {
            return NFCActivity.this;
        }
    });

    /**
     * Returns the tag's text, or null when the tag has no NDEF support or no usable record.
     */
    private class NdefReaderTask extends AsyncTask<Tag, Void, String> {

        @Override
        protected String doInBackground(Tag... params) {
            Tag tag = params[0];

            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                // NDEF is not supported by this Tag.
                return null;
            }

            // Uses the message cached when the tag was discovered, so no I/O with the tag happens
            // here. A blank or freshly formatted tag has none.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage == null) {
                return null;
            }

            NdefRecord[] records = ndefMessage.getRecords();
            // The first Text, external-type or MIME record (the kind WriteNFCActivity writes) wins,
            // and later records are ignored. An encoding failure is logged and the loop moves on to
            // the next record.
            for (NdefRecord ndefRecord : records) {
                if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                    try {
                        return readText(ndefRecord);
                    } catch (UnsupportedEncodingException e) {
                        Log.e("M-ABSENT", "Unsupported Encoding", e);
                    }
                }else if(ndefRecord.getTnf()==NdefRecord.TNF_EXTERNAL_TYPE){
                    // An external-type payload is returned as-is, decoded with the platform
                    // default charset.
                    return new String(ndefRecord.getPayload());
                }else if(ndefRecord.getTnf()==NdefRecord.TNF_MIME_MEDIA){
                    return new String(ndefRecord.getPayload());
                }
            }

            return null;
        }

        /**
         * Example: payload 0x02 'e' 'n' 'A' 'B' 'C' has bit 7 clear, so it is UTF-8. The language
         * code is 2 bytes, so the text starts at offset 3 with length 6 - 2 - 1 = 3, giving "ABC".
         */
        private String readText(NdefRecord record) throws UnsupportedEncodingException {
        /*
         * Text record status byte:
         *
         * bit_7 defines encoding
         * bit_6 reserved for future use, must be 0
         * bit_5..0 length of IANA language code
         */

            byte[] payload = record.getPayload();

            // Get the Text Encoding
            String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

            // Get the Language Code
            int languageCodeLength = payload[0] & 0x3F;

            // Get the Text
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result is dropped without a message. A tag that differs from the expected one
            // stops here, before any service call.
            if (result != null) {
                if(!nfcTag.equals(result)){
                    Toast.makeText(NFCActivity.this, "NFC Tag tidak sama dengan jadwal yang dipilih!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // For types 1 and 2, a tipe of 1 is the plain call and any other tipe is passed on
                // as the additional type. For types 3 and 4, REGULAR_TREATMENT and
                // PERIODIC_TREATMENT get dedicated calls.
                if(type == 1){
                    if(tipe==MenuConfig.REGULAR_TREATMENT) scheduleService.ScheduleCheckIn(1,result,id,"");
                    else scheduleService.ScheduleCheckInAdditional(1,tipe,result,id,"");
                }else if(type == 2){
                    if(tipe==MenuConfig.REGULAR_TREATMENT) scheduleService.ScheduleCheckOut(1,result,id,"");
                    else scheduleService.ScheduleCheckOutAdditional(1,tipe,result,id,"");
                }else if(type == 3){
                    if(tipe==MenuConfig.REGULAR_TREATMENT){
                        scheduleService.ScheduleTrapCheckIn(1,result,id,id1);
                    }else if(tipe==MenuConfig.PERIODIC_TREATMENT){
                        scheduleService.ScheduleTrapCheckInPeriodic(1,result,id,id1);
                    }else{
                        scheduleService.ScheduleTrapCheckInAdditional(1,tipe,result,id,id1);
                    }
                }else if(type == 4){
                    if(tipe==MenuConfig.REGULAR_TREATMENT){
                        scheduleService.ScheduleTrapCheckOut(1,result,id,id1);
                    }else if(tipe==MenuConfig.PERIODIC_TREATMENT){
                        scheduleService.ScheduleTrapCheckOutPeriodic(1,result,id,id1);
                    }else{
                        scheduleService.ScheduleTrapCheckOutAdditional(1,tipe,result,id,id1);
                    }
                }else if(type == 5){
                    // Types 5 to 8 ignore tipe and id1.
                    scheduleService.SpvCheckin(1,result,id);
                }else if(type == 6){
                    scheduleService.SpvCheckout(1,result,id);
                }else if(type == 7){
                    scheduleService.PeriodicCheckin(1,result,id);
                }else if(type == 8){
                    scheduleService.PeriodicCheckout(1,result,id);
                }else if(type == 1000){
                    // Type 1000 sends only id, not the scanned text. Any other type does nothing.
                    scheduleService.AbsentCheck(1,id,"");
                }
            }
        }
    }
}
