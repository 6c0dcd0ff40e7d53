package com.google.zxing.googleml;

/**
 * Describes one camera frame handed to a {@link VisionImageProcessor}: its size in pixels and the
 * rotation (a FirebaseVisionImageMetadata ROTATION_* value) needed to turn it upright.
 */
public class FrameMetadata {

  private final int width;
  private final int height;
  private final int rotation;

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getRotation() {
    return rotation;
  }

  private FrameMetadata(int width, int height, int rotation) {
    this.width = width;
    this.height = height;
    this.rotation = rotation;
  }

  /** Builder of {@link FrameMetadata}. */
  public static class Builder {

    private int width;
    private int height;
    private int rotation;

    public Builder setWidth(int width) {
      this.width = width;
      return this;
    }

    public Builder setHeight(int height) {
      this.height = height;
      return this;
    }

    public Builder setRotation(int rotation) {
      this.rotation = rotation;
      return this;
    }

    public FrameMetadata build() {
      return new FrameMetadata(width, height, rotation);
    }
  }
}
