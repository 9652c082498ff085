/*
 * Shows ping in milliseconds to a player who runs /ping: their own, or that of the named online
 * player when one argument is given. Senders that are not a ProxiedPlayer get no reply.
 */
package de.PrisaVex.bungeesys.commands;

import de.PrisaVex.bungeesys.SystemMain;
import de.PrisaVex.bungeesys.ultils.Utils;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Command_ping extends Command {

    public Command_ping() {
        super("ping");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        if(sender instanceof ProxiedPlayer) {

            ProxiedPlayer p = (ProxiedPlayer) sender;

            // Any argument count other than one shows the sender's own ping.
            if(args.length == 1) {
                ProxiedPlayer s = BungeeCord.getInstance().getPlayer(args[0]);
                if(s != null)
                    p.sendMessage(Utils.build(SystemMain.prefix+"§7The ping of §a"+ s.getName()+" is §a"+s.getPing()+ "ms"));
                else p.sendMessage(Utils.build(SystemMain.prefix +"§cThis player is not online."));
            } else {
                p.sendMessage(Utils.build(SystemMain.prefix +"§7Your ping: §a"+ p.getPing() +"ms"));
            }
        }
    }
}
