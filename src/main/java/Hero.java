/*
 * Moves and draws one game scene each frame: a pair of fences with an animated snake scrolling
 * left toward a dino, a running chicken, and a chicken projectile flying up toward the dino.
 * render is the per-frame entry point: unless GameScreen.won is set it advances positions through
 * update, then draws the fences, snake, chicken and projectile, and ends with one dino pose chosen
 * from flags. State is shared through static GameScreen and ParallaxScene flags, and render itself
 * clears attackRequested and dashing and sets stageCleared. Each sprite is cut from a sheet by
 * clipping to one cell, drawing the whole sheet shifted so that cell lands in the clip, then
 * restoring the clip.
 */
import javax.microedition.lcdui.Graphics;

public final class Hero extends GameImages {
	/**
	 * 1 makes drawStand let the dino rise and wait; 3 makes it sink until the stage is cleared.
	 */
	public int phase;
	public int enemyX = 200;
	public int enemyY = 229;
	public int scrollSpeed = 4;
	public int enemyFrame;
	public int effectFrame;
	public int playerX = 350;
	public int playerY = 229;
	public Rect playerBox;
	public Rect projectileBox;
	public Rect enemyBox;
	public Rect headBox;
	public boolean attacking;
	public int attackTimer;
	public int cooldown = 20;
	public int slashExtent;
	public int animTick;
	public int frameCount;
	/**
	 * Per-pose tables indexed by frameIndex 0 to 2: the sheet column to shift left by, the sheet
	 * row to shift up by, and the clip height.
	 */
	public int[] frameXOffsets = { 30, 27, 103 };
	public int[] frameYOffsets = { 0, 44, 0 };
	public int[] frameHeights = { 42, 46, 52 };
	public int frameIndex;
	public int baseY = 60;
	public boolean frameReverse;
	public boolean shakeBack;
	public int waitTimer;
	public int offsetX;
	public int projX;
	public int projY;
	/**
	 * Keeps one projectile flight from scoring more than once; drawProjectile clears it when the
	 * flight ends.
	 */
	public boolean hitRegistered;
	public int hitCount;

	public Hero() {
		resetState();
	}

	public final void resetState() {
		// The boxes are built from the field values as they stand before the reset below; update
		// realigns playerBox.x and enemyBox.x every frame.
		playerBox = new Rect(playerX, playerY + 2, 12, 20);
		enemyBox = new Rect(enemyX - 10, enemyY, 5, 18);
		headBox = new Rect(30, baseY + 5, 20, 20);
		projectileBox = new Rect(projX, projY, 9, 9);
		phase = 1;
		enemyX = 200;
		enemyY = 229;
		scrollSpeed = 4;
		effectFrame = 0;
		enemyFrame = 0;
		playerX = 300;
		playerY = 229;
		baseY = 110;
		slashExtent = 0;
		frameIndex = 0;
	}

	public final void render(final Graphics graphics) {
        // Once won, nothing moves but the scene is still drawn. A timeout still runs update, which
        // parks the fences ahead.
        if (!GameScreen.won) {
            update();
        }
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(fence, playerX - 25, playerY + 5, 20);
        graphics.drawImage(fence, playerX + 34 - 25, playerY + 5, 20);
        graphics.setClip(0, 0, 240, 320);
        if (!GameScreen.won && !GameScreen.timedOut) {
            drawEffect(graphics);
        }
        // A requested attack hides the chicken for this frame and respawns it off-screen right, in
        // the 400 to 430 range.
        if (!GameScreen.attackRequested) {
            if (!GameScreen.won && !GameScreen.timedOut) {
                drawEnemy(graphics);
            }
        } else {
            enemyX = randomInRange(400, 430);
            enemyBox.x = enemyX - 10;
            GameScreen.attackRequested = false;
        }
        // The hit test runs before drawProjectile moves the projectile, so it checks the position
        // from the previous frame.
        if (GameScreen.dashing) {
            checkProjectileHit();
        }
        if (GameScreen.dashing) {
            drawProjectile(graphics);
        }
        // Once the stage is cleared the crouch pose wins over any attack.
        if (!GameScreen.stageCleared) {
            if (attacking) {
                drawAttack(graphics);
                return;
            }
            drawStand(graphics);
            return;
        }
        drawCrouch(graphics);
	}

	private void update() {
        if (!GameScreen.attackRequested && !GameScreen.gameLost) {
            // The chicken moves by its own speed minus the parallax speed: with a parallax speed
            // of 6 it goes 4 - 6 = -2, drifting left 2 px per frame. After a loss it runs right by
            // 4.
            enemyX += scrollSpeed - ParallaxScene.scrollSpeed;
        } else if (GameScreen.gameLost) {
            enemyX += scrollSpeed;
        }
        if (enemyX < -5) {
            enemyX = randomInRange(400, 430);
        }
        if (!GameScreen.gameLost && !GameScreen.stageCleared) {
            if (GameScreen.timedOut) {
                // On timeout the fences jump once to -99, and the check below is skipped while
                // timedOut, so they stay parked off-screen.
                if (playerX > 100) {
                    playerX = -99;
                }
            } else {
                playerX -= ParallaxScene.scrollSpeed;
            }
        }
        if (playerX < -5 && !GameScreen.timedOut) {
            // Higher levels respawn the fences nearer the right edge, so they come back sooner.
            // Any other level leaves playerX below -5, and the same test runs again next frame.
            if (GameScreen.level == 1) {
                playerX = randomInRange(750, 800);
            } else if (GameScreen.level == 2) {
                playerX = randomInRange(680, 700);
            } else if (GameScreen.level == 3) {
                playerX = randomInRange(650, 670);
            }
        }
        playerBox.x = playerX;
        enemyBox.x = enemyX - 10;
	}

	private void drawCrouch(final Graphics graphics) {
        // Fixed pose 1, drawn 60 px below baseY 120, so its top edge is at y 180.
        baseY = 120;
        ++animTick;
        frameIndex = 1;
        offsetX = 20;
        graphics.setClip(0, baseY + 60, 40 + offsetX, frameHeights[frameIndex]);
        graphics.drawImage(dino, -frameXOffsets[frameIndex] + offsetX, 60 + baseY - frameYOffsets[frameIndex], 20);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	private void drawAttack(final Graphics graphics) {
        ++frameCount;
        // An attack lasts 50 calls. The call that ends it still draws, using pose 0.
        if (!attacking || attackTimer >= 50) {
            phase = 1;
            attackTimer = 0;
            attacking = false;
            frameIndex = 0;
        } else {
            offsetX = 0;
            baseY = 109;
            ++attackTimer;
            // Pose 2 is held for the first 19 ticks. After that the reverse flag steps the pose
            // down by one every 5 frames (2, 1, 0) and then rocks it between 0 and 1.
            if (attackTimer < 20) {
                frameIndex = 2;
            } else {
                if (frameIndex >= 1 || frameReverse) {
                    frameReverse = true;
                } else if (frameIndex == 0 && frameCount % 5 == 0) {
                    ++frameIndex;
                }
                if (frameReverse && frameIndex > 0) {
                    if (frameCount % 5 == 0) {
                        --frameIndex;
                    }
                } else {
                    frameReverse = false;
                }
            }
            graphics.setColor(0);
        }
        // The head box follows the pose drawn, so projectile hits use the dino's current position.
        headBox.x = 5 + offsetX;
        headBox.y = baseY + 25;
        graphics.setClip(0, baseY, 40 + offsetX, frameHeights[frameIndex]);
        graphics.drawImage(dino, -frameXOffsets[frameIndex] + offsetX, baseY - frameYOffsets[frameIndex], 20);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

    private void drawStand(final Graphics graphics) {
        ++frameCount;
        // offsetX bounces between 0 and 10, one step per frame: it climbs to 10, then shakeBack
        // brings it down to 0, where the flag clears.
        if (ParallaxScene.animState != 0 && !GameScreen.gameLost) {
            if (offsetX < 10 && !shakeBack) {
                ++offsetX;
            } else {
                shakeBack = true;
            }
            if (shakeBack && offsetX > 0) {
                --offsetX;
            } else {
                shakeBack = false;
            }
        }
        if (ParallaxScene.animState != 0 && !GameScreen.gameLost) {
            switch (phase) {
                case 1:
                    // The dino rises 1 px every 5 frames until baseY is 109, then waits. The wait
                    // ends when waitTimer passes 110 (111 frames), which switches to phase 3.
                    if (baseY > 109) {
                        if (frameCount % 5 == 0) {
                            --baseY;
                        }
                        slashExtent = 0;
                        break;
                    }
                    ++waitTimer;
                    if (waitTimer > 110) {
                        waitTimer = 0;
                        phase = 3;
                        break;
                    }
                    break;
                case 3:
                    // The dino sinks 1 px per 2 frames. From 140 the slash widens up to 10 px.
                    // Pose 1 shows past 150 and pose 2 from 165, and at 170 the stage is cleared
                    // unless animState is 3.
                    if (baseY < 140) {
                        if (frameCount % 2 == 0) {
                            ++baseY;
                        }
                        slashExtent = 0;
                        break;
                    }
                    if (frameCount % 2 == 0 && slashExtent < 10) {
                        ++slashExtent;
                    }
                    if (baseY < 165) {
                        if (frameCount % 2 == 0) {
                            ++baseY;
                        }
                        if (baseY > 150) {
                            frameIndex = 1;
                            break;
                        }
                        break;
                    } else if (baseY >= 165 && baseY < 170) {
                        frameIndex = 2;
                        if (frameCount % 2 == 0) {
                            ++baseY;
                            break;
                        }
                        break;
                    } else {
                        if (baseY >= 170 && ParallaxScene.animState != 3) {
                            GameScreen.stageCleared = true;
                            break;
                        }
                        break;
                    }
            }
        }
        // slashExtent both widens the clip and shifts the sheet right, so the cell shown grows
        // without moving its left edge.
        graphics.setClip(0, baseY, 40 + offsetX + slashExtent, frameHeights[frameIndex]);
        graphics.drawImage(dino, -frameXOffsets[frameIndex] + offsetX + slashExtent, baseY - frameYOffsets[frameIndex], 20);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        headBox.x = 5 + offsetX;
        headBox.y = baseY + 25;
	}

	private void drawEffect(final Graphics graphics) {
        ++effectFrame;
        // A 15-frame cycle: the tail cell at playerY+18 is always drawn, and the head cell changes
        // for frames 1–5, 6–10 and 11–15. At 15 the counter resets to 0 but that frame still draws
        // the third head.
        if (effectFrame <= 5) {
            graphics.setClip(playerX, playerY + 18, 17, 7);
            graphics.drawImage(snake, playerX, playerY + 18, 20);
            graphics.setClip(playerX - 1, playerY + 2, 9, 23);
            graphics.drawImage(snake, playerX - 1 + 5 - 22, playerY + 2, 20);
        } else if (effectFrame > 5 && effectFrame <= 10) {
            graphics.setClip(playerX, playerY + 18, 17, 7);
            graphics.drawImage(snake, playerX, playerY + 18, 20);
            graphics.setClip(playerX + 4, playerY + 5, 15, 19);
            graphics.drawImage(snake, playerX + 4, playerY + 5 + 2 - 8, 20);
        } else {
            if (effectFrame <= 10 || effectFrame >= 15) {
                if (effectFrame != 15) {
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    return;
                }
                effectFrame = 0;
            }
            graphics.setClip(playerX, playerY + 18, 17, 7);
            graphics.drawImage(snake, playerX, playerY + 18, 20);
            graphics.setClip(playerX - 10, playerY + 1, 31, 26);
            graphics.drawImage(snake, playerX - 10 - 39 + 8, playerY + 1, 20);
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	private void drawProjectile(final Graphics graphics) {
        // The projectile moves 3 px left and 4 px up per frame. The flight ends once x is below 0,
        // and nothing is drawn while x is 5 or less.
        projX -= 3;
        projY -= 4;
        projectileBox.x = projX;
        projectileBox.y = projY;
        if (projX < 0) {
            GameScreen.dashing = false;
            hitRegistered = false;
        }
        if (projX > 5) {
            graphics.drawImage(chicken, projX, projY, 20);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
	}

	private void drawEnemy(final Graphics graphics) {
        ++enemyFrame;
        // enemyFrame is incremented before the test, so the first cell shows for 2 frames, the
        // second for 3, and the third for 4 (6 to 9), with the reset on 9.
        if (enemyFrame < 3) {
            graphics.setClip(enemyX - 10, enemyY, 13, 23);
            graphics.drawImage(chickenRun, enemyX - 10 - 22, enemyY - 3, 20);
        } else if (enemyFrame >= 3 && enemyFrame < 6) {
            graphics.setClip(enemyX - 3, enemyY, 15, 26);
            graphics.drawImage(chickenRun, enemyX - 3 - 35, enemyY, 20);
        } else if (enemyFrame >= 6 && enemyFrame < 9) {
            graphics.setClip(enemyX - 1, enemyY, 19, 24);
            graphics.drawImage(chickenRun, enemyX - 1 - 50, enemyY - 2, 20);
        } else if (enemyFrame >= 9) {
            graphics.setClip(enemyX - 1, enemyY, 19, 24);
            graphics.drawImage(chickenRun, enemyX - 1 - 50, enemyY - 2, 20);
            enemyFrame = 0;
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	private void checkProjectileHit() {
        // At most one hit is counted per flight, because hitRegistered stays set until the
        // projectile leaves the screen.
        if (headBox.intersects(projectileBox) && !hitRegistered) {
            hitRegistered = true;
            ++hitCount;
        }
	}

}
