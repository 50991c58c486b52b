// Stand-in for Minecraft's dedicated server: registers the commands through Fabric API's callback,
// then runs each line typed at the console (a leading '/' optional) as the console source
// (permission level 4, in the overworld at 0,0,0), printing its feedback and errors.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_7157;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {
        }, class_2170.class_5364.field_25421);
        class_2168 console = new class_2168(new class_3218(), class_243.field_1353, class_241.field_1340, 4,
            text -> System.out.println(text.getString()));
        System.out.println("Server started; type a command, or end the input to stop.");

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            String command = line.strip();
            if (command.startsWith("/")) {
                command = command.substring(1);
            }
            if (command.isEmpty()) {
                continue;
            }
            try {
                dispatcher.execute(command, console);
            } catch (CommandSyntaxException exception) {
                System.out.println(exception.getMessage());
            }
        }
    }
}
