// Stand-in for the host (Brigadier): the command tree; runs typed lines and lists completions.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    /** Where a parse stands: the node reached and the text still to read. */
    private record Step<S>(CommandNode<S> node, String rest) {
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    /** Runs a typed line (without the leading '/') for the source. */
    public int execute(String line, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        Step<S> step = new Step<>(root, line);
        while (step != null && !step.rest().isEmpty()) {
            step = next(step, context);
        }
        if (step == null || step.node().getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return step.node().getCommand().run(context);
    }

    /** The completions for the last, unfinished word of a partial line. */
    public List<String> getCompletionSuggestions(String line, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        Step<S> step = new Step<>(root, line);
        while (step != null && step.rest().contains(" ")) {
            step = next(step, context);
        }
        List<String> result = new ArrayList<>();
        if (step == null) return result;
        for (CommandNode<S> child : step.node().getChildren()) {
            if (!child.canUse(source)) continue;
            if (child.getType() == null && child.getName().startsWith(step.rest())) {
                result.add(child.getName());
            } else if (child.getSuggestions() != null) {
                result.addAll(child.getSuggestions().getSuggestions(context, new SuggestionsBuilder()).join().getList());
            }
        }
        return result;
    }

    /** Reads one literal or argument that the source may use; null if none fits. */
    private Step<S> next(Step<S> step, CommandContext<S> context) {
        String rest = step.rest();
        String word = StringArgumentType.word().read(rest);
        for (CommandNode<S> child : step.node().getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            String taken = child.getType() == null ? (child.getName().equals(word) ? word : "") : child.getType().read(rest);
            if (taken.isEmpty()) continue;
            if (child.getType() != null) context.putArgument(child.getName(), taken);
            return new Step<>(child, rest.substring(Math.min(rest.length(), taken.length() + 1)));
        }
        return null;
    }
}
