/*
 * Keeps player groups in memory and handles three commands: raus removes the sender from their
 * group, join lists groups or joins or founds one, optionally with a password, and teamchat either
 * sets chat redirection or sends a message to online members of the sender's group. Membership
 * lives in TeamHM keyed by player name, passwords in TeamPW keyed by group name. The toggle map is
 * handed to the chat listener at enable, so both read the same entries. A group is visible only
 * while some player maps to it, but its password entry stays after the last member leaves.
 */
package me.brirolix.teamChat;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TeamChat extends JavaPlugin {
	
	
    /**
     * Player name to group name; a player has at most one group because joining overwrites the
     * entry.
     */
    static HashMap<String, String> TeamHM = new HashMap<String, String>();
    /**
     * Group name to password; raus does not remove entries, so a password outlives the group's
     * members.
     */
    static HashMap<String, String> TeamPW = new HashMap<String, String>();
    /**
     * Per-player flag set by teamchat an/aus and read by the chat listener through the same
     * instance.
     */
    public static HashMap<String, Boolean> TCToggle = new HashMap<String, Boolean>();
    // teams already listed during one /join listing
    private HashMap<String, Boolean> schgesch = new HashMap<String, Boolean>();
    public TeamChat plugin = this;

    
    /**
     * Registers the listener with TCToggle itself, not a copy, so later toggles take effect in
     * chat.
     */
    public void onEnable(){
    	System.out.println("[TeamChat] aktiviert.");
        this.getServer().getPluginManager().registerEvents(new TCChatListener(TCToggle), this);
    }
    public void onDisable(){
    	System.out.println("[TeamChat] deaktiviert.");
    }

    /**
     * Dispatches by command name; returning false makes Bukkit show the command's usage text.
     */
    public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args){
        String comName = cmd.getName();
        if (comName.equalsIgnoreCase("raus")){
            if (args.length > 0){
                return false;
            }else{
                if (TeamHM.containsKey(sender.getName())){
                    plugin.getServer().broadcastMessage(ChatColor.YELLOW + sender.getName() + ChatColor.DARK_AQUA + " hat die Gruppe " + ChatColor.AQUA + TeamHM.get(sender.getName()) + ChatColor.DARK_AQUA +  " verlassen!");
                    TeamHM.remove(sender.getName());
                    return true;
                }else{
                    sender.sendMessage(ChatColor.DARK_AQUA + "Du bist in gar keiner Gruppe drin!");
                    return true;
                }
            }
        }
        if (comName.equalsIgnoreCase("join")){
            if (args.length == 0){
                if (TeamHM.isEmpty()){
                    sender.sendMessage(ChatColor.DARK_AQUA + "Es gibt momentan keine Gruppen!");
                    return true;
                }else{
                    sender.sendMessage(ChatColor.DARK_AQUA + "Existierende Gruppen:");
                    // Each player's group is printed once: schgesch marks printed groups, and the
                    // inner loop prints every member of that group. Players a and b in group x
                    // give one x header listing both names, and the second pass over b is skipped.
                    for(String spieler:TeamHM.keySet()){
                        if (schgesch.containsKey(TeamHM.get(spieler)) && schgesch.get(TeamHM.get(spieler))==true){
                            continue;
                        }
                        String helper = "";
                        if (TeamPW.containsKey(TeamHM.get(spieler))){
                            helper = ChatColor.GRAY + "(Passwort)";
                        }
                        sender.sendMessage(ChatColor.GRAY + "_______________");
                        sender.sendMessage(ChatColor.DARK_AQUA + TeamHM.get(spieler) + ": " + helper);
                            for (String Member:TeamHM.keySet()){
                                // Team names are matched case-sensitively, like the printed-team
                                // flags and password lookups.
                                if (TeamHM.get(Member).equals(TeamHM.get(spieler))){
                                    sender.sendMessage(ChatColor.AQUA + Member);
                            }
                        }
                        schgesch.put(TeamHM.get(spieler),true);
                    }   
                    // Flags are reset to false rather than removed, so the next listing starts
                    // with no group marked while the map keeps each group name ever listed.
                    for (String team:schgesch.keySet()){
                        schgesch.put(team, false);
                    }
                    return true;
                }
            }else{
                if (args.length == 1){
                    // Also refuses a group whose members all left, since its password is still
                    // stored.
                    if (TeamPW.containsKey(args[0])){
                        sender.sendMessage(ChatColor.RED + "Diese Gruppe ist passwortgeschützt!");
                        return false;
                    }else{
                        // Whether any player already maps to the name decides between the joined
                        // and founded messages.
                        if(TeamHM.containsValue(args[0])){
                            plugin.getServer().broadcastMessage(ChatColor.YELLOW + sender.getName() + ChatColor.DARK_AQUA + " ist jetzt in der offenen Gruppe: " + ChatColor.AQUA + args[0] + ChatColor.DARK_AQUA + ".");
                        }else{
                            plugin.getServer().broadcastMessage(ChatColor.YELLOW + sender.getName() + ChatColor.DARK_AQUA + " hat eine offene Gruppe namens " + ChatColor.AQUA + args[0] + ChatColor.DARK_AQUA + " gegründet.");
                        }
                        // Overwrites any previous group without a leave broadcast.
                        TeamHM.put(sender.getName(), args[0]);
                        return true;
                    }
                }else{
                    if (args.length == 2){
                        // An open group with members cannot get a password, a private one needs a
                        // match, and a name without members becomes a new private group.
                        if(TeamHM.containsValue(args[0])){
                            if (TeamPW.containsKey(args[0])){
                                // Passwords compare case-insensitively, so secret matches SECRET.
                                if (TeamPW.get(args[0]).equalsIgnoreCase(args[1])){
                                    TeamHM.put(sender.getName(), args[0]);
                                    plugin.getServer().broadcastMessage(ChatColor.YELLOW + sender.getName() + ChatColor.DARK_AQUA + " ist jetzt in der privaten Gruppe: " + ChatColor.AQUA + args[0] + ChatColor.DARK_AQUA + ".");
                                    return true;
                                }else{
                                    sender.sendMessage(ChatColor.RED + "Das Passwort ist falsch!");
                                    return true;
                                }
                            }else{
                                sender.sendMessage(ChatColor.GRAY + "Das ist schon eine offene Gruppe, du kannst kein Passwort setzen!");
                                return true;
                            }
                        }else{
                            // A name without members counts as new even if an old password is
                            // stored; the put replaces that password.
                            TeamHM.put(sender.getName(), args[0]);
                            TeamPW.put(args[0], args[1]);
                            plugin.getServer().broadcastMessage(ChatColor.YELLOW + sender.getName() + ChatColor.DARK_AQUA + " hat die private Gruppe " + ChatColor.AQUA + args[0] + ChatColor.DARK_AQUA + " gegründet!");
                            return true;
                        }
                    }else{
                        if (args.length > 2){
                            return false;
                        }
                    }
                }
            }
        }
        
        if (cmd.getName().equalsIgnoreCase("teamchat")){
        	// Only a single an or aus argument toggles; teamchat an now falls through and is sent
        	// as a message.
        	if (args.length == 1 && args[0].equalsIgnoreCase("an")){
        		TCToggle.put(sender.getName(), true);
        		sender.sendMessage(ChatColor.DARK_AQUA + "Teamchat angeschaltet!");
        		return true;
        	}else{
        		if (args.length == 1 && args[0].equalsIgnoreCase("aus")){
        			TCToggle.put(sender.getName(), false);
             		sender.sendMessage(ChatColor.DARK_AQUA + "Teamchat ausgeschaltet!");
             		return true;
        		}
        	}
        	Player[] OnlinePlayers = plugin.getServer().getOnlinePlayers();
            // With nobody online there is no recipient.
            if (OnlinePlayers.length == 0){
                sender.sendMessage(ChatColor.RED + "Selbstgespräche?");
                return true;
            }else{
                if (args.length == 0){
                    sender.sendMessage(ChatColor.RED + "Sprich dich aus..");
                    return false;
                }else{
                    String sender_key = sender.getName();
                    if (!TeamHM.containsKey(sender_key)){
                        sender.sendMessage(ChatColor.RED + "Erst eine Gruppe wählen!" + ChatColor.GRAY +"(/join <gruppe> <passwort>)");
                        return true;
                    }else{
                        String sender_team = TeamHM.get(sender_key);
                        StringBuilder buffer = new StringBuilder();
                        // Words are rejoined with a trailing space, so args hi and there become
                        // "hi there ".
                        for(int i = 0; i< args.length; i++) {
                            buffer.append(args[i]).append(" ");
                        }
                        // Only online players whose group equals the sender's receive the text,
                        // the sender included when online.
                        for(Player player:OnlinePlayers) {
                            String empfaenger_key = player.getName();
                            if(TeamHM.containsKey(empfaenger_key)) {
                                String empfaenger_team = TeamHM.get(empfaenger_key);
                                if(sender_team.equals(empfaenger_team)) {
                                    player.sendMessage(ChatColor.BLUE + "[" + ChatColor.AQUA + sender_team + ChatColor.BLUE + "] " + ChatColor.YELLOW + sender.getName() + " " + ChatColor.AQUA + buffer);
                                 }
                            }

                        }
                        return true;
                    }
                }
            }
        }
        // Command names not handled above fall through to false.
        return false;
    }
}
