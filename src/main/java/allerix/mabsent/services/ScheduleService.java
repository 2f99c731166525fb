/*
 * Builds and sends the schedule-related HTTP requests. Each public method packs its arguments into
 * a fresh RequestParams under fixed keys and passes them, with a path under schedule/, to
 * ServiceRestClient.Get for reads or ServiceRestClient.Post for writes. Every call wraps the
 * shared client callback and the caller's requestId in a new JsonHttpResponseHandlerCustom, so
 * results reach the caller through that callback and never as a return value. The only state kept
 * between calls is the client reference set in the constructor. Several paths serve two methods,
 * which differ by HTTP verb or by the keys they send.
 */
package allerix.mabsent.services;

import com.loopj.android.http.RequestParams;

import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.JsonHttpResponseHandlerCustom;
import allerix.mabsent.helpers.async.RestClient;
import allerix.mabsent.helpers.async.ServiceRestClient;

/**
 * Extends RestClient and hands the superclass the same callback it also keeps in its own field.
 * Every method here returns void and does no validation, so empty or null arguments are passed
 * straight to RequestParams.add.
 */
public class ScheduleService extends RestClient {
    /**
     * Set once in the constructor and read by every method to build its handler. It is
     * package-private and not final, so code in the same package can replace it, and later calls
     * would then report to the new callback.
     */
    IRestClientCallback client;
    public ScheduleService(IRestClientCallback client) {
        // The superclass and this class end up referring to one callback object; nothing here
        // copies or wraps it.
        super(client);
            this.client = client;
    }
    /**
     * Sends the date string exactly as given; no formatting happens here, so the caller decides
     * its format.
     */
    public void Reguler(int requestId, String date){
        RequestParams params = new RequestParams();
        params.add("date", date);
        // The trailing {} creates an anonymous subclass with no overrides, so the reply is handled
        // entirely by JsonHttpResponseHandlerCustom's own code. Every method below builds its
        // handler this same way, with requestId passed through unchanged.
        ServiceRestClient.Get("schedule/reguler", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Same shape as Reguler but against schedule/periodic. PeriodicDetail shares this path and
     * differs only by sending id instead of date.
     */
    public void Periodic(int requestId, String date){
        RequestParams params = new RequestParams();
        params.add("date", date);
        ServiceRestClient.Get("schedule/periodic", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Takes an int id, unlike Detail, and converts it with String.valueOf, so 15 is sent as "15".
     */
    public void PeriodicDetail(int requestId, int id){
        RequestParams params = new RequestParams();
        params.add("id", String.valueOf(id));
        ServiceRestClient.Get("schedule/periodic", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Takes tipe before date, while SPV takes date before tipe. Because the types differ, swapping
     * the argument order fails to compile rather than sending values under the wrong keys.
     */
    public void Additional(int requestId, int tipe, String date){
        RequestParams params = new RequestParams();
        params.add("date", date);
        params.add("tipe", String.valueOf(tipe));
        ServiceRestClient.Get("schedule/additional", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Reads schedule/spv by date, sending tipe as text: a tipe of 2 goes out as "2".
     */
    public void SPV(int requestId, String date, int tipe){
        RequestParams params = new RequestParams();
        params.add("date", date);
        params.add("tipe", String.valueOf(tipe));
        ServiceRestClient.Get("schedule/spv", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Uses the same schedule/reguler path as Reguler. The request carries an id key instead of
     * date, so the two calls differ only in their query contents.
     */
    public void Detail(int requestId, String id){
        RequestParams params = new RequestParams();
        params.add("id", id);
        ServiceRestClient.Get("schedule/reguler", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Shares schedule/additional with Additional. Here id replaces date, and tipe is still sent.
     */
    public void DetailAdditional(int requestId, int tipe, String id){
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("tipe", String.valueOf(tipe));
        ServiceRestClient.Get("schedule/additional", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Shares schedule/spv with SPV. Unlike SPV, tipe comes before the String argument.
     */
    public void SPVDetail(int requestId,int tipe, String id){
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("tipe", String.valueOf(tipe));
        ServiceRestClient.Get("schedule/spv", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Takes idKalendar as a String, while Goal takes the same id_kalendar key as an int; both end
     * up as text in the request.
     */
    public void Job(int requestId, String idKalendar){
        RequestParams params = new RequestParams();
        params.add("id_kalendar", idKalendar);
        ServiceRestClient.Get("schedule/job", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Same as Job but sends tipe too and targets schedule/jobadditional.
     */
    public void JobAdditional(int requestId,int tipe, String idKalendar){
        RequestParams params = new RequestParams();
        params.add("id_kalendar", idKalendar);
        params.add("tipe", String.valueOf(tipe));
        ServiceRestClient.Get("schedule/jobadditional", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Keys the read by id_proyekpekerjaanperiodic instead of id_kalendar; the two differ only in
     * that key and the path.
     */
    public void JobPeriodic(int requestId, String idProyekPekerjaanPeriodic){
        RequestParams params = new RequestParams();
        params.add("id_proyekpekerjaanperiodic", idProyekPekerjaanPeriodic);
        ServiceRestClient.Get("schedule/jobperiodic", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Reads by id_proyekspv plus tipe, the same key pair that AreaField and TrapField also send.
     */
    public void JobField(int requestId,int tipe, String idProyekSpv){
        RequestParams params = new RequestParams();
        params.add("id_proyekspv", idProyekSpv);
        params.add("tipe", String.valueOf(tipe));
        ServiceRestClient.Get("schedule/jobfield", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Both ids are Strings, so swapping them still compiles but sends each value under the other
     * key.
     */
    public void Area(int requestId, String idPekerjaan,String idKalendar){
        RequestParams params = new RequestParams();
        params.add("id_pekerjaan", idPekerjaan);
        params.add("id_kalendar", idKalendar);
        ServiceRestClient.Get("schedule/area", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Pairs the job id with the periodic id instead of a calendar id, which mirrors how
     * JobPeriodic differs from Job.
     */
    public void AreaPeriodic(int requestId, String idPekerjaan,String idProyekPekerjaanPeriodic){
        RequestParams params = new RequestParams();
        params.add("id_pekerjaan", idPekerjaan);
        params.add("id_proyekpekerjaanperiodic", idProyekPekerjaanPeriodic);
        ServiceRestClient.Get("schedule/areaperiodic", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Same keys as Area plus tipe, sent to schedule/areaadditional.
     */
    public void AreaAdditional(int requestId, int tipe, String idPekerjaan, String idKalendar){
        RequestParams params = new RequestParams();
        params.add("id_pekerjaan", idPekerjaan);
        params.add("id_kalendar", idKalendar);
        params.add("tipe", String.valueOf(tipe));
        ServiceRestClient.Get("schedule/areaadditional", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Combines id_pekerjaan with id_proyekspv and tipe, which follows the same pattern as
     * JobField.
     */
    public void AreaField(int requestId,int tipe,String idPekerjaan,String idProyekSpv){
        RequestParams params = new RequestParams();
        params.add("id_pekerjaan", idPekerjaan);
        params.add("id_proyekspv", idProyekSpv);
        params.add("tipe", String.valueOf(tipe));
        ServiceRestClient.Get("schedule/areafield", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Reads by area and calendar. TrapDetail uses the same path with id in place of id_area.
     */
    public void Trap(int requestId,String idArea,String idKalendar){
        RequestParams params = new RequestParams();
        params.add("id_area", idArea);
        params.add("id_kalendar", idKalendar);
        ServiceRestClient.Get("schedule/trap", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }

    /**
     * Periodic counterpart of Trap; TrapPeriodicDetail shares this path.
     */
    public void TrapPeriodic(int requestId,String idArea,String idProyekPekerjaanPeriodic){
        RequestParams params = new RequestParams();
        params.add("id_area", idArea);
        params.add("id_proyekpekerjaanperiodic", idProyekPekerjaanPeriodic);
        ServiceRestClient.Get("schedule/trapperiodic", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }

    /**
     * Adds tipe to Trap's keys; TrapAdditionalDetail shares this path.
     */
    public void TrapAdditional(int requestId,int tipe,String idArea,String idKalendar){
        RequestParams params = new RequestParams();
        params.add("id_area", idArea);
        params.add("id_kalendar", idKalendar);
        params.add("tipe", String.valueOf(tipe));
        ServiceRestClient.Get("schedule/trapadditional", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Field variant keyed by id_proyekspv and tipe.
     */
    public void TrapField(int requestId,int tipe,String idArea,String idProyekSpv){
        RequestParams params = new RequestParams();
        params.add("id_area", idArea);
        params.add("id_proyekspv", idProyekSpv);
        params.add("tipe", String.valueOf(tipe));
        ServiceRestClient.Get("schedule/trapfield", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Writes through Post, unlike the reads above. image is a String added like any other field,
     * so whatever encoding the caller chose is sent as is.
     */
    public void ScheduleCheckIn(int requestId,String key,String idKalendar,String image){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_kalendar", idKalendar);
        params.add("image",image);
        // Uses the label string shared by all check-in and check-out calls instead of the one used
        // for reads.
        ServiceRestClient.Post("schedule/schedulecheckin", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Identical to ScheduleCheckIn except for the path, so the two must be kept in step when keys
     * change.
     */
    public void ScheduleCheckOut(int requestId,String key,String idKalendar,String image){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_kalendar", idKalendar);
        params.add("image",image);
        ServiceRestClient.Post("schedule/schedulecheckout", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Adds tipe to the plain check-in's keys and posts to the additional path.
     */
    public void ScheduleCheckInAdditional(int requestId,int tipe,String key,String idKalendar,String image){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_kalendar", idKalendar);
        params.add("tipe", String.valueOf(tipe));
        params.add("image",image);
        ServiceRestClient.Post("schedule/schedulecheckinadditional", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Check-out twin of ScheduleCheckInAdditional; the keys match and only the path differs.
     */
    public void ScheduleCheckOutAdditional(int requestId,int tipe,String key,String idKalendar,String image){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_kalendar", idKalendar);
        params.add("tipe", String.valueOf(tipe));
        params.add("image",image);
        ServiceRestClient.Post("schedule/schedulecheckoutadditional", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Trap check-in sends no image, only key plus the trap and calendar ids.
     */
    public void ScheduleTrapCheckIn(int requestId,String key,String idTrap,String idKalendar){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_trap", idTrap);
        params.add("id_kalendar",idKalendar);
        ServiceRestClient.Post("schedule/trapcheckin", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Same keys as ScheduleTrapCheckIn, posted to the check-out path.
     */
    public void ScheduleTrapCheckOut(int requestId,String key,String idTrap,String idKalendar){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_trap", idTrap);
        params.add("id_kalendar",idKalendar);
        ServiceRestClient.Post("schedule/trapcheckout", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Adds tipe to the trap check-in keys.
     */
    public void ScheduleTrapCheckInAdditional(int requestId,int tipe,String key,String idTrap,String idKalendar){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_trap", idTrap);
        params.add("id_kalendar",idKalendar);
        params.add("tipe",String.valueOf(tipe));
        ServiceRestClient.Post("schedule/trapcheckinadditional", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Check-out twin of ScheduleTrapCheckInAdditional.
     */
    public void ScheduleTrapCheckOutAdditional(int requestId,int tipe,String key,String idTrap,String idKalendar){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_trap", idTrap);
        params.add("id_kalendar",idKalendar);
        params.add("tipe",String.valueOf(tipe));
        ServiceRestClient.Post("schedule/trapcheckoutadditional", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Uses id_proyekpekerjaanperiodic where the plain trap check-in uses id_kalendar.
     */
    public void ScheduleTrapCheckInPeriodic(int requestId,String key,String idTrap,String idProyekPekerjaanPeriodic){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_trap", idTrap);
        params.add("id_proyekpekerjaanperiodic",idProyekPekerjaanPeriodic);
        ServiceRestClient.Post("schedule/trapcheckinperiodic", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Check-out twin of ScheduleTrapCheckInPeriodic.
     */
    public void ScheduleTrapCheckOutPeriodic(int requestId,String key,String idTrap,String idProyekPekerjaanPeriodic){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_trap", idTrap);
        params.add("id_proyekpekerjaanperiodic",idProyekPekerjaanPeriodic);
        ServiceRestClient.Post("schedule/trapcheckoutperiodic", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Sends no tipe, although the SPV reads do; only key and id_proyekspv go out.
     */
    public void SpvCheckin(int requestId,String key,String idProyekSpv){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_proyekspv", idProyekSpv);
        ServiceRestClient.Post("schedule/spvcheckin", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Same keys as SpvCheckin, posted to the check-out path.
     */
    public void SpvCheckout(int requestId,String key,String idProyekSpv){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_proyekspv", idProyekSpv);
        ServiceRestClient.Post("schedule/spvcheckout", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Periodic check-in sends only key and the periodic id, with no image or tipe.
     */
    public void PeriodicCheckin(int requestId,String key,String idProyekPekerjaanPeriodic){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_proyekpekerjaanperiodic", idProyekPekerjaanPeriodic);
        ServiceRestClient.Post("schedule/periodiccheckin", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }
    /**
     * Check-out twin of PeriodicCheckin.
     */
    public void PeriodicCheckout(int requestId,String key,String idProyekPekerjaanPeriodic){
        RequestParams params = new RequestParams();
        params.add("key", key);
        params.add("id_proyekpekerjaanperiodic", idProyekPekerjaanPeriodic);
        ServiceRestClient.Post("schedule/periodiccheckout", params, new JsonHttpResponseHandlerCustom(client, "Melakukan absensi", requestId) {});
    }

    /**
     * Same path as Trap, but keyed by id instead of id_area; the calendar id is still sent.
     */
    public void TrapDetail(int requestId,String id,String idKalendar){
        RequestParams params = new RequestParams();
        params.add("id",id);
        params.add("id_kalendar",idKalendar);
        ServiceRestClient.Get("schedule/trap", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Shares schedule/trapperiodic with TrapPeriodic, with id replacing id_area.
     */
    public void TrapPeriodicDetail(int requestId,String id,String idProyekPekerjaanPeriodic){
        RequestParams params = new RequestParams();
        params.add("id",id);
        params.add("id_proyekpekerjaanperiodic",idProyekPekerjaanPeriodic);
        ServiceRestClient.Get("schedule/trapperiodic", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Shares schedule/trapadditional with TrapAdditional, with id replacing id_area.
     */
    public void TrapAdditionalDetail(int requestId,int tipe,String id,String idKalendar){
        RequestParams params = new RequestParams();
        params.add("id",id);
        params.add("id_kalendar",idKalendar);
        params.add("tipe",String.valueOf(tipe));
        ServiceRestClient.Get("schedule/trapadditional", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }

    /**
     * Overloaded with the six-argument TrapForm below. This one reads through Get with id_trap,
     * while that one writes through Post to the same path with different keys.
     */
    public void TrapForm(int requestId,int tipe,String idTrap,String idKalendar){
        //digunakan sebelum submit
        RequestParams params = new RequestParams();
        params.add("id_trap",idTrap);
        params.add("id_kalendar",idKalendar);
        params.add("tipe",String.valueOf(tipe));
        ServiceRestClient.Get("schedule/trapform", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Each call carries one itemPekerjaanForm and one value, so saving several values takes one
     * call per pair.
     */
    public void TrapForm(int requestId,int tipe,String proyekPekerjaanTrap, String itemPekerjaanForm,String proyekKalendar,String value){
        //digunakan saat submit
        RequestParams params = new RequestParams();
        params.add("proyekpekerjaantrap", proyekPekerjaanTrap);
        params.add("itempekerjaanform",itemPekerjaanForm);
        params.add("proyekkalendar",proyekKalendar);
        params.add("tipe",String.valueOf(tipe));
        params.add("value",value);
        ServiceRestClient.Post("schedule/trapform", params, new JsonHttpResponseHandlerCustom(client, "Menyimpan data", requestId) {});
    }
    /**
     * Read overload for the periodic trap form. It keys by id_trap and the periodic id, and the
     * write overload posts to the same path.
     */
    public void TrapFormPeriodic(int requestId,int tipe,String idTrap,String idProyekPekerjaanPeriodic){
        //digunakan sebelum submit
        RequestParams params = new RequestParams();
        params.add("id_trap",idTrap);
        params.add("id_proyekpekerjaanperiodic",idProyekPekerjaanPeriodic);
        params.add("tipe",String.valueOf(tipe));
        ServiceRestClient.Get("schedule/trapformperiodic", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Like the write TrapForm, but sends id_proyekpekerjaanperiodic in place of proyekkalendar.
     */
    public void TrapFormPeriodic(int requestId,int tipe,String proyekPekerjaanTrap, String itemPekerjaanForm,String idProyekPekerjaanPeriodic,String value){
        //digunakan saat submit
        RequestParams params = new RequestParams();
        params.add("proyekpekerjaantrap", proyekPekerjaanTrap);
        params.add("itempekerjaanform",itemPekerjaanForm);
        params.add("id_proyekpekerjaanperiodic",idProyekPekerjaanPeriodic);
        params.add("tipe",String.valueOf(tipe));
        params.add("value",value);
        ServiceRestClient.Post("schedule/trapformperiodic", params, new JsonHttpResponseHandlerCustom(client, "Menyimpan data", requestId) {});
    }
    /**
     * Sends both a type string and a tipe number as separate keys; neither is derived from the
     * other here.
     */
    public void Gallery(int requestId,int tipe,String proyekKalendar,String type,String refKey){
        RequestParams params = new RequestParams();
        params.add("proyekkalendar", proyekKalendar);
        params.add("type",type);
        params.add("ref_key",refKey);
        params.add("tipe",String.valueOf(tipe));
        ServiceRestClient.Get("schedule/gallery", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Same path as the read Gallery overload but through Post, adding image and desc to its keys.
     */
    public void Gallery(int requestId,int tipe,String proyekKalendar,String type,String refKey,String image,String desc){
        RequestParams params = new RequestParams();
        params.add("proyekkalendar",proyekKalendar);
        params.add("type",type);
        params.add("ref_key",refKey);
        params.add("image",image);
        params.add("desc",desc);
        params.add("tipe",String.valueOf(tipe));
        ServiceRestClient.Post("schedule/gallery", params, new JsonHttpResponseHandlerCustom(client, "Menyimpan data", requestId) {});
    }
    /**
     * Deletes only by id and posts to its own path, separate from schedule/gallery.
     */
    public void GalleryDelete(int requestId,String id){
        RequestParams params = new RequestParams();
        params.add("id", id);
        ServiceRestClient.Post("schedule/gallerydelete", params, new JsonHttpResponseHandlerCustom(client, "Menyimpan data", requestId) {});
    }
    /**
     * Read overload of AreaNew. AreaNewDetail also reads schedule/areanew, but by id alone.
     */
    public void AreaNew(int requestId,int tipe,String proyekPekerjaan,String proyekKalendar){
        RequestParams params = new RequestParams();
        params.add("proyekkalendar",proyekKalendar);
        params.add("proyekpekerjaan",proyekPekerjaan);
        params.add("tipe",String.valueOf(tipe));
        ServiceRestClient.Get("schedule/areanew", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Write overload. It sends id alongside the area values, and its two leading String arguments
     * keep the same order as the read overload.
     */
    public void AreaNew(int requestId,int tipe,String proyekPekerjaan,String proyekKalendar,String no,String area,String description, String id){
        RequestParams params = new RequestParams();
        params.add("proyekpekerjaan",proyekPekerjaan);
        params.add("proyekkalendar",proyekKalendar);
        params.add("no",no);
        params.add("area",area);
        params.add("description",description);
        params.add("id",id);
        params.add("tipe",String.valueOf(tipe));
        ServiceRestClient.Post("schedule/areanew", params, new JsonHttpResponseHandlerCustom(client, "Menyimpan data", requestId) {});
    }
    /**
     * Third user of schedule/areanew; it sends only id and no tipe.
     */
    public void AreaNewDetail(int requestId,String id){
        RequestParams params = new RequestParams();
        params.add("id",id);
        ServiceRestClient.Get("schedule/areanew", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Uses its own label string, distinct from both the read and the save labels.
     */
    public void AreaNewDelete(int requestId,String id){
        RequestParams params = new RequestParams();
        params.add("id",id);
        ServiceRestClient.Post("schedule/areanewdelete", params, new JsonHttpResponseHandlerCustom(client, "Menghapus data", requestId) {});
    }

    /**
     * Unlike TrapForm's read, it sends no tipe.
     */
    public void AreaForm(int requestId,String idArea,String idKalendar){
        RequestParams params = new RequestParams();
        params.add("id_area",idArea);
        params.add("id_kalendar",idKalendar);
        ServiceRestClient.Get("schedule/areaform", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Writes one form value per call, keyed by proyekpekerjaanarea rather than an id_area key.
     */
    public void AreaForm(int requestId,String proyekPekerjaanArea,String itemPekerjaanForm,String proyekKalendar,String value){
        RequestParams params = new RequestParams();
        params.add("proyekpekerjaanarea",proyekPekerjaanArea);
        params.add("itempekerjaanform",itemPekerjaanForm);
        params.add("proyekkalendar",proyekKalendar);
        params.add("value",value);
        ServiceRestClient.Post("schedule/areaform", params, new JsonHttpResponseHandlerCustom(client, "Menyimpan data", requestId) {});
    }
    /**
     * month and year are Strings and are sent without conversion or range checks.
     */
    public void Absent(int requestId, String month, String year){
        RequestParams params = new RequestParams();
        params.add("month", month);
        params.add("year", year);
        ServiceRestClient.Get("schedule/absent", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Posts to schedule/absent, the same path Absent reads with Get, yet it passes the read label
     * to its handler.
     */
    public void AbsentCheck(int requestId, String id, String image){
        RequestParams params = new RequestParams();
        params.add("id",id);
        params.add("image", image);
        ServiceRestClient.Post("schedule/absent", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Read overload of AbsentMulti, keyed by date alone.
     */
    public void AbsentMulti(int requestId, String date){
        RequestParams params = new RequestParams();
        params.add("date",date);
        ServiceRestClient.Get("schedule/absentmulti", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Write overload that adds image and location to the date, through Post to the same path.
     */
    public void AbsentMulti(int requestId, String date ,String image, String location){
        RequestParams params = new RequestParams();
        params.add("date", date);
        params.add("image", image);
        params.add("location", location);
        ServiceRestClient.Post("schedule/absentmulti", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Converts the int calendar id to text, so 42 is sent as "42".
     */
    public void Goal(int requestId,int idKalendar){
        RequestParams params = new RequestParams();
        params.add("id_kalendar",String.valueOf(idKalendar));
        ServiceRestClient.Get("schedule/goal", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Converts idKalendar, idGoal and progress with String.valueOf, so a progress of 75 becomes
     * "75". The three images go under separate keys image1 to image3.
     */
    public void GoalUpdate(int requestId,int idKalendar,int idGoal,int progress,String note,String image1,String image2, String image3){
        RequestParams params = new RequestParams();
        params.add("id_kalendar",String.valueOf(idKalendar));
        params.add("id_goal",String.valueOf(idGoal));
        params.add("progress",String.valueOf(progress));
        params.add("note",note);
        params.add("image1",image1);
        params.add("image2",image2);
        params.add("image3",image3);
        ServiceRestClient.Post("schedule/goal", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
    /**
     * Deletes by id_progress, posting to its own path instead of schedule/goal.
     */
    public void GoalDelete(int requestId,int idProgress){
        RequestParams params = new RequestParams();
        params.add("id_progress",String.valueOf(idProgress));
        ServiceRestClient.Post("schedule/goaldelete", params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestId) {});
    }
}
