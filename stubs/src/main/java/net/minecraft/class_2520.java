// Stand-in for Minecraft's NbtElement (class_2520): a value in an NBT tree, with its type id.
package net.minecraft;

public interface class_2520 {
    /** getType: 3 int, 5 float, 8 string, 9 list, 10 compound, 11 int array */
    byte method_10711();
}
