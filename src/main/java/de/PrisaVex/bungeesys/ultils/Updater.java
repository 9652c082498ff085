package de.PrisaVex.bungeesys.ultils;

import de.PrisaVex.bungeesys.SystemMain;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class Updater {

    private static boolean update = false;

    public Updater(){
    }


    public static void checkUpdate(){
        // readURL puts a space before each line, so a reply of "1.0" comes back as " 1.0". That is
        // why it is trimmed before it is compared.
        // The system property bungeesys.update-url can point the lookup elsewhere.
        String check = readURL(System.getProperty("bungeesys.update-url", "https://api.spigotmc.org/legacy/update.php?resource=74221"));
        // an empty answer means the version lookup failed
        if (!check.isEmpty() && !check.trim().equals(SystemMain.getInstance().getDescription().getVersion())) {
            update = true;
        } else {
            update = false;
        }
    }

    /**
     * False until checkUpdate has run.
     */
    public static boolean mustUpdate(){
        return update;
    }

    /**
     * Returns whatever was read before a failure. If nothing was read, it returns "".
     */
    private static String readURL(String link) {
        String re = "";
        try {
            URL url = new URL(link);
            Reader is = new InputStreamReader(url.openStream());
            try (BufferedReader in = new BufferedReader(is)) {
                String s;
                while ((s = in.readLine()) != null) {
                    re += " " + s;
                }
            }
            return re;
        } catch (Exception e) {
            update = false;
        }
        return re;
    }

}
