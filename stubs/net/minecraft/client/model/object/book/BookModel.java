// Stand-in: the book model, posed by how far it is opened.
package net.minecraft.client.model.object.book;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;

public class BookModel extends Model<BookModel.State> {
    public BookModel(ModelPart root) {
        super(root);
    }

    public record State(float time, float leftFlip, float rightFlip, float open) {
        public static State forAnimation(float time, float leftFlip, float rightFlip, float open) {
            return new State(time, leftFlip, rightFlip, open);
        }
    }
}
