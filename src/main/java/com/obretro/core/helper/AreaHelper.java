/*
 * Loads area.xml from the Android assets with the DOM parser and builds a province → city → town
 * tree in AreaListInfo. The lookup methods then scan that tree in list order and return the first
 * match. Instance keeps one shared AreaHelper, so the file is parsed once per process. Inner
 * classes need an enclosing AreaHelper, which is why they are created inside parse.
 */
package com.obretro.core.helper;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AreaHelper {
    /**
     * Stays null if opening or parsing the asset throws, because the constructor only prints the
     * exception.
     */
    public List<ProvInfo> AreaListInfo;

    static AreaHelper AreaInfos = null;

    public AreaHelper(Context content) {
        InputStream fis = null;
        try {
            fis = content.getAssets().open("area.xml");
            // The stream is closed in finally whether or not parsing succeeds.
            AreaListInfo = parse(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first call's Context builds the instance; later calls return it and ignore their
     * argument.
     */
    public static AreaHelper Instance( Context cxt )
    {
        if ( AreaInfos == null )
        {
            AreaInfos = new AreaHelper( cxt );
        }

        return AreaInfos;
    }

    // 解析区域配置
    public List<ProvInfo> parse(InputStream is) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(is);
        Element rootElement = doc.getDocumentElement();
        List<ProvInfo> ProvList = null;
        NodeList DictNodeList = rootElement.getChildNodes();
        for (int i = 0; i < DictNodeList.getLength(); i++) {
            // Created on the first child node, so the result is null only when the root has no
            // children at all.
            if (ProvList == null) {
                ProvList = new ArrayList<ProvInfo>();
            }

            if (DictNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element DictElement = (Element) DictNodeList.item(i);
                ProvInfo TempProv = new ProvInfo();
                // getElementsByTagName searches all descendants in document order, so this list
                // also holds the strings nested inside the city dicts.
                NodeList stringNodes = DictElement.getElementsByTagName("string");
                TempProv.ProvName = stringNodes.item(stringNodes.getLength() - 2).getFirstChild().getNodeValue();

                // Only the first descendant array is read, and its dicts are also collected from
                // all depths.
                Element ArrayElement = (Element) DictElement.getElementsByTagName("array").item(0);
                NodeList DictElement2 = ArrayElement.getElementsByTagName("dict");
                for (int j = 0; j < DictElement2.getLength(); j++) {
                    if (TempProv.Citys == null) {
                        TempProv.Citys = new ArrayList<CityInfo>();
                    }
                    CityInfo TempCity = new CityInfo();
                    NodeList stringNodes2 = ((Element) DictElement2.item(j)).getElementsByTagName("string");
                    TempCity.CityName = stringNodes2.item(stringNodes2.getLength() - 2).getFirstChild().getNodeValue();
                    TempCity.CityID = stringNodes2.item(stringNodes2.getLength() - 1).getFirstChild().getNodeValue();
                    // 解析乡镇
                    int stringLength = stringNodes2.getLength() - 2;
                    // With n strings in a city dict, the last two are its name and id. The first
                    // (n-2)/2 are town names and the next (n-2)/2 are town ids, paired by index.
                    // For example, n=8 gives 3 towns: names at items 0–2, ids at 3–5, city name at
                    // 6, id at 7. When n-2 is odd, one leftover string is skipped.
                    for (int k = 0; k < stringLength / 2; k++) {
                        if (TempCity.Towns == null) {
                            TempCity.Towns = new ArrayList<TownInfo>();
                        }
                        TownInfo TempTown = new TownInfo();
                        TempTown.TownName = stringNodes2.item(k).getFirstChild().getNodeValue();
                        TempTown.TownID = stringNodes2.item(stringLength / 2 + k).getFirstChild().getNodeValue();
                        TempCity.Towns.add(TempTown);
                    }
                    TempProv.Citys.add(TempCity);
                }
                ProvList.add(TempProv);
            }
        }
        return ProvList;
    }

    //通过CityName获取CityID
    public String getCityNameById(String cityName) {
        for (int i = 0; i < AreaListInfo.size(); i++) {
            for (int j = 0; j < AreaListInfo.get(i).Citys.size(); j++) {
                // The match is by substring, so an input such as "X City Y District" matches a
                // stored CityName "X City"; the first city in province order wins.
                if(cityName.contains(AreaListInfo.get(i).Citys.get(j).CityName)){
                    return AreaListInfo.get(i).Citys.get(j).CityID;
                }
            }
        }
        return null;
    }

    // 判断CityID是否存在
    public boolean isCityById(int id){
        for (int i = 0; i < AreaListInfo.size(); i++) {
            for (int j = 0; j < AreaListInfo.get(i).Citys.size(); j++) {
                // Ids are compared as strings with the decimal form of id, so a stored "007" does
                // not match 7.
                if(AreaListInfo.get(i).Citys.get(j).CityID.equals(String.valueOf(id))){
                    return true;
                }
            }
        }
        return false;
    }
    // 通过townid寻找CityID
    public String getCityIDByTownID(int TownID) {
        for (int i = 0; i < AreaListInfo.size(); i++) {
            for (int j = 0; j < AreaListInfo.get(i).Citys.size(); j++) {
                // Towns is left null for a city parsed with fewer than two town strings.
                for (int k = 0; k < AreaListInfo.get(i).Citys.get(j).Towns.size(); k++) {
                    if(AreaListInfo.get(i).Citys.get(j).Towns.get(k).TownID.equals(String.valueOf(TownID))){
                        return AreaListInfo.get(i).Citys.get(j).CityID;
                    }
                }
            }
        }
        return null;
    }


    public class ProvInfo {
        public String ProvName;
        public List<CityInfo> Citys;
    }

    public class CityInfo {
        public String CityID;
        public String CityName;
        public List<TownInfo> Towns;
    }

    public class TownInfo {
        public String TownID;
        public String TownName;
    }

}
