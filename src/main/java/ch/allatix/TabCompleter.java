/*
 * Suggests completions for the wf command by prefix through StringUtil. The first argument is
 * matched against the three subcommand names, and the second argument after run is matched against
 * the workflow names the loader holds.
 */
package ch.allatix;

import ch.allatix.workflows.io.WorkflowLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.util.StringUtil;

public class TabCompleter implements org.bukkit.command.TabCompleter {

    private static final String[] COMMANDS = {"run", "reload", "list"};
    private WorkflowLoader loader;

    public TabCompleter(WorkflowLoader loader) {
        this.loader = loader;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String s, String[] args) {
        List<String> completions = new ArrayList<>();

        // Only the second argument of run gets workflow names; a third or later argument gets no
        // suggestions.
        if (args[0].equalsIgnoreCase("run") && args.length == 2) {
            StringUtil.copyPartialMatches(args[1], loader.getWorkflowNameFileName().keySet(), completions);
        } else if (args.length < 2) {
            StringUtil.copyPartialMatches(args[0], Arrays.asList(COMMANDS), completions);
        }

        return completions;
    }

}
