/*
 * Keeps a few text or JSON strings in the CacheDiskUtils disk cache, each under a fixed key,
 * behind one lazily created instance. The plain setters and getters overwrite and read whole
 * strings. setScanInfo(WebEntity) instead merges a code list into the scan string already stored
 * under CAR_INFO.
 */
package net.rennetec.dismantling.utils;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import net.rennetec.dismantling.data.entity.WebEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebCacheUtil {

    private final static String CAR_INFO = "CAR_INFO";
    private final static String GOOD_INFO = "GOOD_INFO";
    private final static String PRINT_INFO = "PRINT_INFO";
    private final static String PURCHASE_ANALYSIS = "PURCHASE_ANALYSIS";




    private WebCacheUtil(){
    }

    public static WebCacheUtil getInstance(){
        return Holder.INSTANCE;
    }


    /**
     * Holder is initialized, and INSTANCE built, on the first getInstance call, following JVM
     * class-initialization rules.
     */
    private static final class Holder{
       private final static WebCacheUtil INSTANCE = new WebCacheUtil();
    }


    public void setPurchaseAnalysis(String purchaseAnalysis){
        CacheDiskUtils.getInstance().put(PURCHASE_ANALYSIS, purchaseAnalysis);
    }

    /**
     * Unlike the other getters, this passes no default, so a missing key gives whatever
     * CacheDiskUtils returns for that case.
     */
    public String getPurchaseAnalysis(){
        return CacheDiskUtils.getInstance().getString(PURCHASE_ANALYSIS);
    }





    public void setScanInfo(String carInfo){
        CacheDiskUtils.getInstance().put(CAR_INFO, carInfo);
    }

    /**
     * Other keys already stored under CAR_INFO are kept and only codeList is replaced; e.g. stored
     * {"vin":"X"} plus codes a and b becomes {"vin":"X","codeList":["a","b"]}.
     */
    public void setScanInfo(WebEntity webEntity){
        LogUtils.e(GsonUtils.toJson(webEntity));
        try {
            String scanInfo = WebCacheUtil.getInstance().getScanInfo();
            JSONObject jsonObject;
            if (StringUtils.isEmpty(scanInfo)) {
                jsonObject = new JSONObject();
            }else {
                jsonObject = new JSONObject(scanInfo);
            }
            JSONArray jsonArray = new JSONArray();
            for (String code : webEntity.getCodeList()){
                jsonArray.put(code);
            }
            jsonObject.put("codeList", jsonArray);
            setScanInfo(jsonObject.toString());
        }catch (Throwable throwable){
            LogUtils.e(throwable);
            setScanInfo("");
        }
    }

    public String getScanInfo(){
        return CacheDiskUtils.getInstance().getString(CAR_INFO, "");
    }

    public void setGoodInfo(String goodInfo){
        CacheDiskUtils.getInstance().put(GOOD_INFO,goodInfo);
    }

    public String getGoodInfo(){
        return CacheDiskUtils.getInstance().getString(GOOD_INFO,"");
    }

    public void setPrintInfo(String printInfo){
        CacheDiskUtils.getInstance().put(PRINT_INFO,printInfo);
    }

    public String getPrintInfo(){
        return CacheDiskUtils.getInstance().getString(PRINT_INFO,"");
    }


}
