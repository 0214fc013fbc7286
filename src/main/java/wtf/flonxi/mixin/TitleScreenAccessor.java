/*
 * Gives read and write access to class_442's field_2586; @Mutable lets the setter assign the field
 * even if it is declared final.
 */
package wtf.flonxi.mixin;

import net.minecraft.class_442;
import net.minecraft.class_8519;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_442.class)
public interface TitleScreenAccessor {
    @Accessor("field_2586")
    class_8519 getSplash();

    @Mutable
    @Accessor("field_2586")
    void setSplash(class_8519 splash);
}
