package jxbrowser.impl;

import jxbrowser.api.NavigationUrlAcceptor;

public class LocalNavigationUrlAcceptor implements NavigationUrlAcceptor {

    private static final String[] RULES;

    static {
        String[] result = new String[3];
        String str = "\u001b\u0005#kSt5L@|sGq\u000b\u001c\u000e {\u001da,\u0011\r!e.\u0015\u0018;~\u001adtRCgb\u00068/\u0011\u0004 }\u001d'\u007fO[\u0013 Y\u0007`M0a?@st!\u0008d'VsaSFf1";

        // Chunks of the encoded text; each chunk after the first is preceded by its length
        int count = 0;
        int offsetRule = 13;
        int i = -1;
        while (true) {
            i++;
            char[] chars = str.substring(i, i + offsetRule).toCharArray();
            for (int i1 = 0; i1 < chars.length; i1++) {
                int xor;
                switch (i1 % 7) {
                    case 0: xor = 125; break;
                    case 1: xor = 108; break;
                    case 2: xor = 79; break;
                    case 3: xor = 14; break;
                    case 4: xor = 105; break;
                    case 5: xor = 91; break;
                    default: xor = 78; break;
                }
                chars[i1] = (char) (chars[i1] ^ xor);
            }
            result[count++] = new String(chars).intern();
            i += offsetRule;
            if (i >= str.length()) {
                break;
            }
            offsetRule = str.charAt(i);
        }
        RULES = result;
    }


    @Override
    public boolean acceptURL(String url) {
        return  url.matches(RULES[2]) ||
                url.equalsIgnoreCase(RULES[1]) ||
                url.matches(RULES[0]);
    }
}
