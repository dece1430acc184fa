package ir.velsavan.iptv.model;

public class Rubino {
    public static class ActionOnRequestInput {
    }

    public static class AddCommentInput {
    }

    public static class AddCommentOutput {
    }

    public static class AddFilePostInput {
    }

    public static class AddPostInput {
    }

    public static class AddPostOutput {
    }

    public static class AddPostViewCountInput {
    }

    public static class BaseInput {
    }

    public static class BlockInput {
    }

    public static class BookmarkActionInput {
    }

    public static class CreateProfileInput {
    }

    public static class EditPostInput {
    }

    public static class EditPostOutput {
    }

    public static class GetCommentsOutput {
    }

    public static class GetEmojiResultsOutput {
    }

    public static class GetExploreTopicsOutput {
    }

    public static class GetFollowRequestsOutput {
    }

    public static class GetHashtagListOutput {
    }

    public static class GetListInput {
    }

    public static class GetNewEventsOutput {
    }

    public static class GetPostByShareLinkInput {
    }

    public static class GetPostByShareLinkOutput {
    }

    public static class GetPostShareLinkInput {
    }

    public static class GetPostShareLinkOutput {
    }

    public static class GetPostsOutput {
    }

    public static class GetProfileInfoInput {
    }

    public static class GetProfileInfoOutput {
    }

    public static class GetProfileListOutput {
    }

    public static class GetRelatedExplorePostsOutput {
    }

    public static class IsExistUsernameInput {
    }

    public static class IsExistUsernameOutput {
    }

    public static class LikeActionInput {
    }

    public static class PublishPostInput {
    }

    public static class RemoveNotificationInput {
    }

    public static class RemoveRecordInput {
    }

    public static class RemoveRecordOutput {
    }

    public static class ReportInput {
    }

    public static class RequestFollowInput {
    }
}
