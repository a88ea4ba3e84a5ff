/*
 * Stand-in for the SDK's message-bus message: a key that picks the observers, and the payload
 * slots the posters fill (a string, a flag, a number, an object, a list).
 */
package io.agora.core.common.bus;

import java.util.List;

public class FcrMessage {
    private final String key;
    private String dataStr;
    private Boolean dataBool;
    private Integer dataInt;
    private Object dataObj;
    private List<?> dataList;

    public FcrMessage(String key) {
        this.key = key;
    }

    public FcrMessage(String key, String dataStr) {
        this.key = key;
        this.dataStr = dataStr;
    }

    public String getKey() { return key; }

    public String getDataStr() { return dataStr; }

    public void setDataStr(String dataStr) { this.dataStr = dataStr; }

    public Boolean getDataBool() { return dataBool; }

    public void setDataBool(Boolean dataBool) { this.dataBool = dataBool; }

    public Integer getDataInt() { return dataInt; }

    public void setDataInt(Integer dataInt) { this.dataInt = dataInt; }

    public Object getDataObj() { return dataObj; }

    public void setDataObj(Object dataObj) { this.dataObj = dataObj; }

    public List<?> getDataList() { return dataList; }

    public void setDataList(List<?> dataList) { this.dataList = dataList; }

    @Override
    public String toString() {
        return "FcrMessage(key=" + key + ", str=" + dataStr + ", bool=" + dataBool + ", int=" + dataInt
                + ", obj=" + dataObj + ", list=" + dataList + ")";
    }
}
