/*
 * Converts §-coded legacy text into chat components to send to players.
 */
package de.PrisaVex.bungeesys.ultils;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

public class Utils {

    public static BaseComponent[] build(String message){
        return TextComponent.fromLegacyText(message);
    }

}
