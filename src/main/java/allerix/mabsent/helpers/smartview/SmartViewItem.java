/*
 * Holds one form field as the server sends it: id, label, current value, type, optional choices
 * and limits, and flags for required and disabled states. generateData turns the form reply's
 * array into a list of these. The activity edits them in place, for example by prepending a new
 * choice. setValue tracks whether the value has ever differed from the one loaded.
 */
package allerix.mabsent.helpers.smartview;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.interfaces.IModel;

public class SmartViewItem implements IModel {
    /**
     * min and max stay null unless the JSON has them or a setter is called.
     */
    private String id,label,value,type, newChoicePath,min,max;
    /**
     * Parallel lists: the id and the shown text of one choice share an index.
     */
    private List<String> choicesID,choicesValue;
    /**
     * isChange has no setter. Only setValue turns it on, and nothing here turns it off.
     */
    private boolean isChange=false,required=false,isDisableOnEdit=false,isDisable=false;

    public SmartViewItem(){
        choicesID=new ArrayList<>();
        choicesValue=new ArrayList<>();
    }

    public SmartViewItem(String label) {
        choicesID=new ArrayList<>();
        choicesValue=new ArrayList<>();
        this.label = label;
    }

    /**
     * The eight keys read with getString or getBoolean are required, and a missing one throws
     * JSONException. choicesID, choicesValue, min and max are optional. getString turns a
     * non-string JSON value into its text.
     */
    public SmartViewItem(JSONObject jsonObject) throws JSONException {
        choicesID=new ArrayList<>();
        choicesValue=new ArrayList<>();
        id=jsonObject.getString("id");
        label=jsonObject.getString("label");
        value=jsonObject.getString("value");
        type=jsonObject.getString("type");
        newChoicePath = jsonObject.getString("newChoicePath");
        required = jsonObject.getBoolean("required");
        isDisableOnEdit = jsonObject.getBoolean("isDisableOnEdit");
        isDisable = jsonObject.getBoolean("isDisable");

        if(jsonObject.has("choicesID")){
            JSONArray jsonArray=jsonObject.getJSONArray("choicesID");
            for(int i=0;i<jsonArray.length();i++){
                choicesID.add(jsonArray.getString(i));
            }
        }

        if(jsonObject.has("choicesValue")){
            JSONArray jsonArray=jsonObject.getJSONArray("choicesValue");
            for(int i=0;i<jsonArray.length();i++){
                choicesValue.add(jsonArray.getString(i));
            }
        }

        if(jsonObject.has("min")){
            min = jsonObject.getString("min");
        }

        if(jsonObject.has("max")){
            max = jsonObject.getString("max");
        }
    }

    /**
     * One bad element throws, so no partial list is returned.
     */
    public static List<SmartViewItem> generateData(JSONArray jsonArray) throws JSONException {
        List<SmartViewItem> smartViewItemList = new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            smartViewItemList.add(new SmartViewItem(jsonArray.getJSONObject(i)));
        }
        return smartViewItemList;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Objects.equals allows null on either side. With value "A", setValue("A") leaves isChange
        // false, setValue("B") sets it, and setting "A" again keeps it true.
        if(!Objects.equals(this.value, value)){
            isChange=true;
        }
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the list itself, so the caller's additions change this field directly.
     */
    public List<String> getChoicesID() {
        return choicesID;
    }

    public void setChoicesID(List<String> choicesID) {
        this.choicesID = choicesID;
    }

    public List<String> getChoicesValue() {
        return choicesValue;
    }

    public void setChoicesValue(List<String> choicesValue) {
        this.choicesValue = choicesValue;
    }

    public boolean isChange() {
        return isChange;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRequired(){
        return required;
    }

    /**
     * Equality is by label alone, so two fields with the same label compare equal whatever their
     * id. hashCode follows the label too.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof SmartViewItem)){return false;}
        SmartViewItem u=(SmartViewItem) obj;
        return Objects.equals(this.label, u.label);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(label);
    }

    public String getNewChoicePath() {
        return newChoicePath;
    }

    public void setNewChoicePath(String newChoicePath) {
        this.newChoicePath = newChoicePath;
    }

    public boolean isDisableOnEdit() {
        return isDisableOnEdit;
    }

    public void setDisableOnEdit(boolean disableOnEdit) {
        isDisableOnEdit = disableOnEdit;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }
}
