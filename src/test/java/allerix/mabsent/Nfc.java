package allerix.mabsent;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

/**
 * The device's part of NFC under Robolectric: an NDEF tag as the reader finds it, which keeps what
 * is written to it, and its delivery to the activity that holds the foreground dispatch.
 */
public class Nfc {
    public final Tag tag;
    public NdefMessage written;

    /** The device has an NFC reader: call before the first activity asks for the adapter. */
    public static void reader() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** A writable tag holding message (null: empty). */
    public Nfc(NdefMessage message) {
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 256);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isTagUpToDate": case "isNdef": case "isPresent": return true;
                        case "ndefWrite": written = (NdefMessage) args[1]; return 0;
                        default: return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                    }
                });
        tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 1, 1L, service);
        // Robolectric's connect() only sets a flag of its own: the tag is taken as connected to NDEF
        tag.setConnectedTechnology(TagTechnology.NDEF);
    }

    /** A tag with one MIME record, as WriteNFCActivity writes it. */
    public static Nfc mime(String type, String code) {
        return new Nfc(new NdefMessage(new NdefRecord[]{NdefRecord.createMime(type, code.getBytes())}));
    }

    /** The tag held to the device while the activity has the foreground dispatch. */
    public void tap(ActivityController<? extends Activity> controller) {
        assertSame(controller.get(), shadowOf(NfcAdapter.getDefaultAdapter(controller.get())).getEnabledActivity());
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }
}
