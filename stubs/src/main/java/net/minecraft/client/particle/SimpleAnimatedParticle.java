// Stand-in for Minecraft's sprite-animated, colour-fading particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class SimpleAnimatedParticle extends Particle {
    protected final SpriteSet sprites;
    protected TextureAtlasSprite sprite;
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    protected float roll, oRoll, rCol = 1F, gCol = 1F, bCol = 1F, alpha = 1F;
    private float fadeR, fadeG, fadeB;
    private boolean hasFade;

    /**
     * Keeps the full inherited quadSize and leaves physics on, whereas Minecraft's constructor
     * scales quadSize by 0.75 and turns physics off.
     */
    protected SimpleAnimatedParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, float gravity) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.gravity = gravity;
        this.friction = 0.91F;
    }

    public void setColor(int rgb) {
        rCol = (rgb >> 16 & 255) / 255F;
        gCol = (rgb >> 8 & 255) / 255F;
        bCol = (rgb & 255) / 255F;
    }

    public void setFadeColor(int rgb) {
        fadeR = (rgb >> 16 & 255) / 255F;
        fadeG = (rgb >> 8 & 255) / 255F;
        fadeB = (rgb & 255) / 255F;
        hasFade = true;
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed) sprite = sprites.get(age, lifetime);
    }

    public float getQuadSize(float partialTick) { return quadSize; }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(sprites);
        if (age > lifetime / 2) {
            alpha = 1F - (float) (age - lifetime / 2) / lifetime;
            if (hasFade) {
                rCol += (fadeR - rCol) * 0.2F;
                gCol += (fadeG - gCol) * 0.2F;
                bCol += (fadeB - bCol) * 0.2F;
            }
        }
    }
}
