/*
 * Command-line tool that parses the English and the pt-rBR strings.xml files by relative path into
 * ordered name-to-value maps, then prints the Portuguese value for each English name in English
 * order. A name missing from the Portuguese file prints an empty line, so output rows stay aligned
 * with the English file. It must be run from the directory that holds HomeMateMobile.
 */
package com.zenlavex.homemate.common.debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按英文资源的顺序输出对应的葡语字符串资源
 */
public class StringResourceComparer {

    public static void main(String[] args) {
        /*英文*/
        String resEnPath = "./HomeMateMobile/src/main/res/values/strings.xml";
        // LinkedHashMap keeps the names in file order, which sets the output order.
        Map<String, String> enMap = loadStringResources(resEnPath);

        String resPtPath = "./HomeMateMobile/src/main/res/values-pt-rBR/strings.xml";
        Map<String, String> ptMap = loadStringResources(resPtPath);

        print("enMap lenght is " + enMap.size() + ",ptMap length is " + ptMap.size());

        for (Map.Entry<String, String> entry : enMap.entrySet()) {
            String key = entry.getKey();

            String target_val = "";
            if (ptMap.containsKey(key)) {
                target_val = ptMap.get(key);
            }

            print(target_val);
        }

    }

    /*加载语言资源*/
    private static Map<String, String> loadStringResources(String resPath) {
        Map<String, String> strmap = new LinkedHashMap<>();
        try (FileReader fReader = new FileReader(resPath);
             BufferedReader bReader = new BufferedReader(fReader)) {
            String line = "";
            String name = "name=";
            String foundString = ">";
            int end = foundString.length();
            // Each string element is expected on one line; a value whose "</string>" is on a later
            // line makes the value substring throw, the message is printed and the value is stored
            // as "".
            while ((line = bReader.readLine()) != null) {
                /*不是空行且是string节点*/
                if (!isEmpty(line) && line.contains("<string name=")) {

                    // For the line <string name="ok">OK</string>, start points at the opening
                    // quote and start + 1 skips it, endIndex is the position of the closing quote,
                    // so the name is "ok" and the value between ">" and "</string>" is "OK".
                    int start = line.indexOf(name) + name.length();
                    int endIndex = line.indexOf(foundString) - 1;//去掉"

                    String str_name = line.substring(start + 1, endIndex);
                    if (!isEmpty(str_name)) {
                        String str_value = "";
                        try {
                            str_value = line.substring(line.indexOf(foundString) + end, line.indexOf("</string>"));
                        } catch (Exception e) {
                            print(e.getMessage());
                        }
                        // A repeated name overwrites the value but keeps the position of its first
                        // occurrence.
                        strmap.put(str_name, str_value);
                    }
                }
            }

        } catch (IOException e) {
            // On a read error the map parsed so far, possibly empty, is still returned.
            e.printStackTrace();
        }

        return strmap;
    }

    private static void print(Object obj) {
        System.out.println(obj);
    }

    private static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
