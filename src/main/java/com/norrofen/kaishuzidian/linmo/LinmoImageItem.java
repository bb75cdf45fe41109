/*
 * Wraps one saved image's absolute file path for the image grid's adapter.
 */
package com.norrofen.kaishuzidian.linmo;

class LinmoImageItem {


    private String filePath ;

    LinmoImageItem(String filePath){
        this.filePath = filePath ;
    }

    String getFilePath() {
        return filePath;
    }

}
