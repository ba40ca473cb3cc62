/*
 * Holds one named parameter with any value, plus two flags marking that value as a file path or as
 * JSON. When the flag is set, isFileUrl builds a File from the value through getFileFromPath. If
 * that construction throws, getFileFromPath logs the value and clears the flag, so a failed path
 * reports false. The string forms use concatenation, so a null value becomes "null".
 */
package com.velvinix.preventa.sections.capture.client;

import com.velvinix.preventa.utils.RegistroLog;

import java.io.File;

public class ParameterFoto {
    private  String nameParameter;
    private Object valueParameter;
    private boolean fileUrl = false;
    private boolean jsonObj = false;

    /**
     * With this constructor jsonObj keeps its default of false.
     */
    public ParameterFoto(String nameParameter, Object valueParameter, boolean fileUrl) {
        this.nameParameter = nameParameter;
        this.valueParameter = valueParameter;
        this.fileUrl = fileUrl;
    }

    public ParameterFoto(String nameParameter, Object valueParameter, boolean fileUrl, boolean jsonObj) {
        this.nameParameter = nameParameter;
        this.valueParameter = valueParameter;
        this.fileUrl = fileUrl;
        this.jsonObj = jsonObj;
    }

    public String getNameParameter() {
        return nameParameter;
    }

    public void setNameParameter(String nameParameter) {
        this.nameParameter = nameParameter;
    }

    public Object getValueParameter() {
        return valueParameter;
    }

    public void setValueParameter(Object valueParameter) {
        this.valueParameter = valueParameter;
    }

    public boolean isFileUrl() {
        // The File built here is discarded; the call only matters because it clears fileUrl on
        // failure.
        if(fileUrl){
            getFileFromPath();
        }
        return fileUrl;
    }

    public void setFileUrl(boolean fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Crea el archivo a partir del valor del parametro; si falla se retorna null
     * @return
     */
    public File getFileFromPath() {
        File file = null;
        try {
            // The value becomes text by concatenation, so a null value gives a File with the path
            // "null".
            file = new File(String.valueOf("" + valueParameter));
        }catch(Exception e){
            RegistroLog.log("FOTO: "+valueParameter);
            fileUrl = false;
        }
        return file;
    }

    public boolean isJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(boolean jsonObj) {
        this.jsonObj = jsonObj;
    }

    /**
     * Returns the same text as getStringValueParameter; no JSON encoding happens here.
     */
    public String getJsonStringValueParameter() {
        return valueParameter+"";
    }

    public String getStringValueParameter() {
        return valueParameter+"";
    }
}
